/*
 * Implements WelcomeInteractor by forwarding each call to the injected StorageManager.
 */
package com.quatadex.familylifetree.ui.tutorial.interactor.impl

import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.data.storage.manager.StorageManager
import com.quatadex.familylifetree.ui.tutorial.interactor.WelcomeInteractor

class WelcomeInteractorImpl(private val storageManager: StorageManager) : WelcomeInteractor {

    /**
     * A getter, so every read queries storage again instead of keeping a list.
     */
    override val allPersons: List<Person>
        get() = storageManager.getAllPerson()

    override fun savePerson(person: Person) {
        storageManager.addPerson(person)
    }
}
