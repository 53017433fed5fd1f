/*
 * Builds the main tree presenter by wiring a new MainTreeInteractorImpl to the StorageManager that
 * App returns for the given context. Each call creates a fresh interactor and presenter.
 */
package com.quatadex.familylifetree.ui.tree.main.main.presentation.presenter.factory

import android.content.Context

import com.quatadex.familylifetree.App
import com.quatadex.familylifetree.ui.tree.main.main.interactor.MainTreeInteractor
import com.quatadex.familylifetree.ui.tree.main.main.interactor.impl.MainTreeInteractorImpl
import com.quatadex.familylifetree.ui.tree.main.main.presentation.presenter.impl.MainTreePresenterImpl

class MainTreePresenterFactory {
    companion object {
        fun createPresenter(context: Context): MainTreePresenterImpl {
            val interactor: MainTreeInteractor = MainTreeInteractorImpl( App.getStorageManager(context))
            return MainTreePresenterImpl(interactor)
        }
    }
}
