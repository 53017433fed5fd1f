/*
 * Builds one generation of a pedigree chart per call and appends it to a layout supplied by the
 * caller. createPedigree makes a vertical column for the generation and fills it with card
 * wrappers. Each wrapper inflates item_tree and asks the attached view to fill it through
 * fillCard. A view should be attached before the call, or the cards stay unfilled.
 */
package com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.presenter.impl

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.ui.base.BasePresenter
import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.presenter.FamilyPedigreePresenter
import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view.FamilyPedigreeView

import kotlin.math.pow

class FamilyPedigreePresenterImpl : BasePresenter<FamilyPedigreeView>(), FamilyPedigreePresenter {
    override fun viewIsReady() {

    }

    override fun createPedigree(
        gen: Int,
        parentGenerationLayout: LinearLayout,
        context: Context
    ) {

        val layoutGeneration = createGenerationLayout(context)

        // Generation gen holds 2^gen cards (a single card for the root)
        if (gen == 0)
            layoutGeneration.addView(createCard(context, gen + 1, 0))
        else
            (1..(2.0.pow(gen)).toInt()).forEach {
                layoutGeneration.addView(createCard(context, gen + 1, it - 1))
            }


        parentGenerationLayout.addView(layoutGeneration)
    }

    private fun createGenerationLayout(context: Context): LinearLayout {
        val layoutGeneration = LinearLayout(context)
        layoutGeneration.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutGeneration.orientation = LinearLayout.VERTICAL

        return layoutGeneration
    }

    private fun createCard(context: Context, generation: Int, posChild: Int): LinearLayout {
        val layoutGeneration = LinearLayout(context)
        // A height of 0 with weight 1 splits the column's height equally among its cards, so with
        // 8 cards each wrapper takes one eighth.
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            0,
            1f
        )
        layoutParams.gravity = Gravity.CENTER
        layoutGeneration.orientation = LinearLayout.VERTICAL
        layoutGeneration.gravity = Gravity.CENTER
        layoutGeneration.layoutParams = layoutParams
        // Both the wrapper and the card take posChild as their id, so an id is only the index
        // within this generation and repeats across columns.
        layoutGeneration.id = posChild

        // With a null root, the layout_ attributes on the root of item_tree are not applied; the
        // card gets default params when it is added.
        val card = View.inflate(context, R.layout.item_tree, null)
        card.id = posChild
        // This is a safe call: with no view attached, the card is still added, but unfilled.
        view?.fillCard(card, generation, posChild)
        layoutGeneration.addView(card)
        return layoutGeneration
    }
}
