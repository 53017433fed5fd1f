/*
 * Declares the storage contract for family-tree persons and for lists of member ids kept under a
 * list id, with a separate deletion operation per relation (sibling, partner, child) alongside
 * overwriteParent.
 */
package com.quatadex.familylifetree.data.storage.module

import com.quatadex.familylifetree.data.model.ListFamily
import com.quatadex.familylifetree.data.model.Person

interface StorageModule {
    // персоны
    fun getPersonById(id: String): Person?
    fun getAllPersons(): List<Person>
    fun deleteAllPersons()
    fun deleteSibling(id: String)
    fun deletePartner(id: String)
    fun deleteChild(id: String)
    fun overwriteParent(id: String)
    fun deletePerson(person: Person)
    fun addPerson(person: Person)

    // список членов одной семьи
    fun getFamilyList(idListFamily: String): List<String>?
    fun saveFamilyList(listFamily: ListFamily)
}
