/*
 * Presenter contract for the pedigree view: createPedigree takes a generation number, the
 * LinearLayout to add that generation into, and a Context for building views.
 */
package com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.presenter

import android.content.Context
import android.widget.LinearLayout

import com.quatadex.familylifetree.ui.base.MvpPresenter
import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view.FamilyPedigreeView

interface FamilyPedigreePresenter : MvpPresenter<FamilyPedigreeView> {
    fun createPedigree(
        gen: Int,
        parentGenerationLayout: LinearLayout,
        context: Context
    )
}
