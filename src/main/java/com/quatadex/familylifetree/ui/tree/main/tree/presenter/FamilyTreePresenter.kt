/*
 * Presenter contract for the family tree view, bound through MvpPresenter. Two methods take a
 * ConstraintLayout, a clan-list id string and a Context, and createLine also takes a visibility
 * value. getCurrentImage returns an ImageView.
 */
package com.quatadex.familylifetree.ui.tree.main.tree.presenter

import android.content.Context
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.quatadex.familylifetree.ui.base.MvpPresenter
import com.quatadex.familylifetree.ui.tree.main.tree.view.FamilyTreeView

interface FamilyTreePresenter : MvpPresenter<FamilyTreeView> {
    fun createLine(
        parentGenerationLayout: ConstraintLayout,
        currentIdClanList: String,
        context: Context,
        visibility: Int
    )

    fun createTree(
        parentGenerationLayout: ConstraintLayout,
        idClanList: String,
        context: Context
    )

    fun getCurrentImage(): ImageView
}
