/*
 * Builds a WelcomePresenterImpl backed by storage. It takes the StorageManager from App for the
 * given context, wraps it in a WelcomeInteractorImpl and hands that interactor to the presenter.
 */
package com.quatadex.familylifetree.ui.tutorial.presentation.presenter.factory

import android.content.Context

import com.quatadex.familylifetree.App
import com.quatadex.familylifetree.ui.tutorial.interactor.WelcomeInteractor
import com.quatadex.familylifetree.ui.tutorial.interactor.impl.WelcomeInteractorImpl
import com.quatadex.familylifetree.ui.tutorial.presentation.presenter.impl.WelcomePresenterImpl

/** A simple [WelcomePresenterFactory] that creates [WelcomePresenterImpl]s. */
class WelcomePresenterFactory {

    companion object {

        /** Creates a new [WelcomePresenterImpl]. */
        fun createPresenter(context: Context): WelcomePresenterImpl {
            // A new interactor and presenter are made on each call.
            val interactor: WelcomeInteractor = WelcomeInteractorImpl(App.getStorageManager(context))
            return WelcomePresenterImpl(interactor)
        }
    }
}
