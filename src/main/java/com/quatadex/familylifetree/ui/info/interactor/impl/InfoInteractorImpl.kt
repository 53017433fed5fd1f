/*
 * Passes each lookup straight to the injected StorageManager, with no caching or extra processing.
 */
package com.quatadex.familylifetree.ui.info.interactor.impl

import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.data.storage.manager.StorageManager
import com.quatadex.familylifetree.ui.info.interactor.InfoInteractor

class InfoInteractorImpl(
    private val storageManager : StorageManager
) : InfoInteractor {
    override fun getAllPersons() : List<Person> {
        return storageManager.getAllPerson()
    }

    /**
     * The !! turns a null from storage into a NullPointerException, so callers either get a
     * non-null list or the call throws.
     */
    override fun getFamilyList(idListFamily : String) : List<String> {
        return storageManager.getFamilyList(idListFamily)!!
    }

    override fun getPersonById(id : String) : Person? {
        return storageManager.getPersonById(id)
    }
}
