/*
 * Storage operations the person screens rely on: deleting by a string key, listing, saving and
 * fetching people, reading and saving family lists, and the default tree id.
 */
package com.quatadex.familylifetree.ui.person.interactor

import com.quatadex.familylifetree.data.model.ListFamily
import com.quatadex.familylifetree.data.model.Person

interface PersonInteractor {

    fun deletePerson(person: String)
    fun getAllPersons(): List<Person>
    fun savePerson(person: Person)
    fun getFamilyList(idListFamily: String): List<String>?
    fun saveFamilyList(listFamily: ListFamily)
    fun getPersonById(id: String): Person?
    fun getDefaultTree(): String
    fun saveDefaultTree(idRelativeList: String)
}
