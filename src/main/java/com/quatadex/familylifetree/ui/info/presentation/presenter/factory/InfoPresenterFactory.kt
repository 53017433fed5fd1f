/*
 * Builds the info presenter by wiring an interactor over the storage manager that App supplies for
 * the given context.
 */
package com.quatadex.familylifetree.ui.info.presentation.presenter.factory

import android.content.Context

import com.quatadex.familylifetree.App
import com.quatadex.familylifetree.ui.info.interactor.InfoInteractor
import com.quatadex.familylifetree.ui.info.interactor.impl.InfoInteractorImpl
import com.quatadex.familylifetree.ui.info.presentation.presenter.impl.InfoPresenterImpl

class InfoPresenterFactory {
    companion object {
        /**
         * Returns the concrete InfoPresenterImpl type, and each call creates a fresh interactor
         * and presenter.
         */
        fun createPresenter(context : Context) : InfoPresenterImpl {
            val interactor : InfoInteractor = InfoInteractorImpl(
                App.getStorageManager(context)
            )
            return InfoPresenterImpl(
                interactor = interactor
            )
        }
    }
}
