/*
 * Builds the family-list presenter; each call returns a new FamilyListPresenterImpl, so presenters
 * never share state.
 */
package com.quatadex.familylifetree.ui.tree.main.list.presentation.presenter.factory

import android.content.Context
import com.quatadex.familylifetree.ui.tree.main.list.presentation.presenter.impl.FamilyListPresenterImpl

class FamilyListFactory {

    companion object {
        fun createPresenter(context: Context): FamilyListPresenterImpl {
            return FamilyListPresenterImpl()
        }
    }
}
