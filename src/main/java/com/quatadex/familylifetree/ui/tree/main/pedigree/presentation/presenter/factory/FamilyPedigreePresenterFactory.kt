/*
 * Returns a new FamilyPedigreePresenterImpl on each call, so a caller that needs one shared
 * presenter must keep the returned instance.
 */
package com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.presenter.factory

import android.content.Context

import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.presenter.impl.FamilyPedigreePresenterImpl

class FamilyPedigreePresenterFactory {
    companion object {
        fun createPresenter(context: Context): FamilyPedigreePresenterImpl {
            return FamilyPedigreePresenterImpl()
        }
    }
}
