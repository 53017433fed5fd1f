/*
 * Implements the person interactor by delegating every call to StorageManager, adding only a log
 * line before saves and a non-null assertion on the default tree id.
 */
package com.quatadex.familylifetree.ui.person.interactor.impl

import android.util.Log

import com.quatadex.familylifetree.data.model.ListFamily
import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.data.storage.manager.StorageManager
import com.quatadex.familylifetree.ui.person.interactor.PersonInteractor

class PersonInteractorImpl(private val storageManager: StorageManager) :
    PersonInteractor {

    /**
     * The string argument goes straight to overwritePerson, so what removal means is decided by
     * the storage layer.
     */
    override fun deletePerson(person: String) {
        storageManager.overwritePerson(person)
    }

    override fun getAllPersons() = storageManager.getAllPerson()

    override fun savePerson(person: Person) {

        // Every field of the person is written to the log at error level under the tag "===="
        // before the record is stored.
        Log.e(
            "====",
            "save -> id: ${person.id} name: ${person.name} family: ${person.family} patronymic: ${person.patronymic} " +
                    "maidenName: ${person.maidenName} dateBirth: ${person.dateBirth} dateDeath: ${person.dateDeath} " +
                    "photo: ${person.photo} isMale: ${person.isMale} country: ${person.country} isAlive: ${person.isAlive} " +
                    "relative: ${person.relative} generation: ${person.generation} position: ${person.position}"
        )
        storageManager.addPerson(person)
    }

    override fun getFamilyList(idListFamily: String) = storageManager.getFamilyList(idListFamily)

    override fun saveFamilyList(listFamily: ListFamily) {
        storageManager.saveFamilyList(listFamily)
    }

    override fun getPersonById(id: String) =
        storageManager.getPersonById(id)

    /**
     * The !! turns a null default tree from storage into a NullPointerException, so callers get
     * either a String or an exception.
     */
    override fun getDefaultTree() = storageManager.getDefaultTree()!!

    override fun saveDefaultTree(idRelativeList: String) {
        storageManager.saveDefaultTree(idRelativeList)
    }
}
