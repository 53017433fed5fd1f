package com.quatadex.familylifetree.ui.tree.main.tree.presenter.factory

import android.content.Context

import com.quatadex.familylifetree.ui.tree.main.tree.presenter.impl.FamilyTreePresenterImpl

/** A simple [FamilyTreePresenterFactory] that creates [FamilyTreePresenterImpl]s. */
class FamilyTreePresenterFactory {

    companion object {

        /** Creates a new [FamilyTreePresenterImpl]. */
        fun createPresenter(context: Context): FamilyTreePresenterImpl {
            // Each call builds a new presenter with no arguments, so callers never share an
            // instance.
            return FamilyTreePresenterImpl()
        }
    }
}
