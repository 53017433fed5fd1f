/*
 * A storage contract that joins person and family-list persistence with the tree settings, so
 * callers reach both data stores through one interface.
 */
package com.quatadex.familylifetree.data.storage.manager

import com.quatadex.familylifetree.data.model.ListFamily
import com.quatadex.familylifetree.data.model.Person

interface StorageManager {

    fun getAllPerson(): List<Person>

    fun deletePerson(id: String)

    fun overwritePerson(id: String)

    fun deletePersonDB(person: Person)

    fun addPerson(person: Person)

    fun saveTreeInPreferences(resId: Int, name: String)

    /**
     * Returns the theme resource id paired with the tree name.
     */
    fun getTreeInPreferences(): Pair<Int?, String?>

    fun deleteAllPersons()

    fun getFamilyList(idListFamily: String): List<String>?

    fun saveFamilyList(listFamily: ListFamily)

    fun getPersonById(id: String): Person?

    fun getDefaultTree(): String?

    fun saveDefaultTree(idRelativeList: String)

    fun deletePartner(id: String)

    fun deleteChild(id: String)
}
