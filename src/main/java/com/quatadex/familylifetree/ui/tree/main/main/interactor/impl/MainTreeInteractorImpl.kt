/*
 * Implements MainTreeInteractor as a thin pass-through. Each method forwards to the injected
 * StorageManager and keeps no state of its own. The only added logic turns nullable storage
 * results into non-null ones with !!, which throws NullPointerException whenever storage returns
 * null.
 */
package com.quatadex.familylifetree.ui.tree.main.main.interactor.impl

import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.data.storage.manager.StorageManager
import com.quatadex.familylifetree.ui.tree.main.main.interactor.MainTreeInteractor

class MainTreeInteractorImpl(private val storageManager: StorageManager) : MainTreeInteractor {
    override fun getAllPersons(): List<Person>  {
        return storageManager.getAllPerson()
    }

    /**
     * Removes the sibling by id through storageManager.deletePerson. By contrast, deletePerson
     * below passes the whole Person to deletePersonDB.
     */
    override fun deleteSibling(person: Person) {
        storageManager.deletePerson(person.id)
    }

    override fun overwritePerson(id: String) {
        storageManager.overwritePerson(id)
    }

    override fun deletePerson(person: Person) {
        storageManager.deletePersonDB(person)
    }

    override fun saveTreeInPreferences(resId: Int, name: String) {
        storageManager.saveTreeInPreferences(resId, name)
    }

    override fun getTreeInPreferences(): Pair<Int,String> {
        // Both members of the stored pair must be non-null; a missing resource id or name throws
        // NullPointerException here.
        return storageManager.getTreeInPreferences().let { Pair(it.first!!, it.second!!) }
    }
    override fun deleteAllPersons() {
        storageManager.deleteAllPersons()
    }

    override fun getFamilyList(idListFamily: String): List<String> {
        val list = storageManager.getFamilyList(idListFamily)
        // A null family list from storage throws here instead of returning an empty list.
        return list!!
    }

    override fun getPersonById(id: String): Person? {
        return storageManager.getPersonById(id)
    }

    override fun savePerson(person: Person) {
        storageManager.addPerson(person)
    }
    override fun getDefaultTree(): String {
        return storageManager.getDefaultTree()!!
    }

    override fun deletePartner(person: Person) {
        storageManager.deletePartner(person.id)
    }

    override fun deleteChild(id: String) {
        storageManager.deleteChild(id)
    }

}
