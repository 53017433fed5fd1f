/*
 * Callback that switches the main fragment from its empty state to showing a family tree once it
 * is invoked.
 */
package com.quatadex.familylifetree.ui.tree.main.main.presentation.view

import android.view.View

import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view.FamilyPedigreeFragment

internal class MainTreeFragmentAddCardUpdate(private val parent: MainTreeFragmentAddCardListener) :
    FamilyPedigreeFragment.UpdateFragment {
    override fun updateFragment() {
        // An empty idClan is passed, and the fragment serves as both the tree listener and the
        // delete listener.
        parent.fragment.mainTreeFragmentListener.onShowFamilyTreeFragment(
            "",
            parent.fragment,
            parent.fragment
        )
        // The add button is hidden and the tree icon made INVISIBLE, which keeps its layout space.
        // The fab, share button and background are shown before the options menu is enabled.
        parent.fragment.addCardButton.visibility = View.GONE
        parent.fragment.choiceFab.visibility = View.VISIBLE
        parent.fragment.shareButton.visibility = View.VISIBLE
        parent.fragment.themeBg.visibility = View.VISIBLE
        parent.fragment.iconTree.visibility = View.INVISIBLE
        parent.fragment.onActiveOptionsMenu(true)
    }
}
