/*
 * Builds a PersonPresenterImpl by passing the storage manager from App into a PersonInteractorImpl
 * and handing that interactor to the presenter; each call creates a new interactor and presenter,
 * since nothing is cached in the companion object.
 */
package com.quatadex.familylifetree.ui.person.presentation.presenter.factory

import android.content.Context

import com.quatadex.familylifetree.App
import com.quatadex.familylifetree.ui.person.interactor.PersonInteractor
import com.quatadex.familylifetree.ui.person.interactor.impl.PersonInteractorImpl
import com.quatadex.familylifetree.ui.person.presentation.presenter.impl.PersonPresenterImpl

class PersonPresenterFactory {

    companion object {
        fun createPresenter(context: Context): PersonPresenterImpl {
            val storageManager = App.getStorageManager(context)
            val interactor: PersonInteractor = PersonInteractorImpl(storageManager)
            return PersonPresenterImpl(interactor)
        }
    }
}
