/*
 * View side of the pedigree: fillCard populates an inflated card for a given generation and
 * position.
 */
package com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view

import android.view.View

import com.quatadex.familylifetree.ui.base.MvpView

interface FamilyPedigreeView : MvpView {
    fun fillCard(cardPerson: View, generation: Int, posChild: Int)
}
