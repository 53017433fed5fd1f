/*
 * No-op UpdateFragment for callers that must supply one but need no refresh afterwards.
 */
package com.quatadex.familylifetree.ui.tree.main.main.presentation.view

import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view.FamilyPedigreeFragment

class MainTreeFragmentEmptyUpdate : FamilyPedigreeFragment.UpdateFragment {
    override fun updateFragment() {
        // do nothing
    }
}
