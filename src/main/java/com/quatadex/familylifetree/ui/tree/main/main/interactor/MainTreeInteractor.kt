/*
 * Declares the data operations the main tree screen needs: reading, saving and deleting persons
 * and their relatives, and storing the chosen tree in preferences.
 */
package com.quatadex.familylifetree.ui.tree.main.main.interactor

import com.quatadex.familylifetree.data.model.Person

interface MainTreeInteractor {
    fun getAllPersons(): List<Person>
    fun savePerson(person: Person)
    fun deletePerson(person: Person)
    fun getPersonById(id: String): Person?
    fun getDefaultTree(): String
    fun saveTreeInPreferences(resId: Int, name: String)
    fun getTreeInPreferences(): Pair<Int,String>
    fun deleteAllPersons()
    fun getFamilyList(idListFamily: String): List<String>
    fun deleteSibling(person: Person)
    fun deleteChild(id: String)
    fun deletePartner(person: Person)
    fun overwritePerson(id: String)
}
