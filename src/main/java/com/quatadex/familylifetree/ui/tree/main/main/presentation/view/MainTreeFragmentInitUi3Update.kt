package com.quatadex.familylifetree.ui.tree.main.main.presentation.view

import android.view.View

import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view.FamilyPedigreeFragment
import com.quatadex.familylifetree.ui.tree.main.tree.view.FamilyTreeFragmentListener

internal class MainTreeFragmentInitUi3Update(private val parent: MainTreeFragmentInitUi3) :
    FamilyPedigreeFragment.UpdateFragment {
    override fun updateFragment() {
        // An empty id is passed as the clan to show.
        val tree = ""
        parent.fragment.mainTreeFragmentListener.onShowFamilyTreeFragment(
            tree,
            parent.fragment as FamilyTreeFragmentListener,
            parent.fragment as MainTreeDeleteListener
        )
        parent.fragment.addCardButton.visibility = View.GONE
        parent.fragment.choiceFab.visibility = View.VISIBLE
        parent.fragment.shareButton.visibility = View.VISIBLE
        parent.fragment.themeBg.visibility = View.VISIBLE
        // INVISIBLE rather than GONE, so iconTree keeps its layout space while hidden.
        parent.fragment.iconTree.visibility = View.INVISIBLE
        parent.fragment.onActiveOptionsMenu(true)
    }
}
