/*
 * Callback through which the relatives list asks its host to open person editing, passing the
 * person along with the pedigree update and main-tree deletion callbacks.
 */
package com.quatadex.familylifetree.ui.info.presentation.view.adapter

import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.MainTreeDeleteListener
import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view.FamilyPedigreeFragment

interface InfoFragmentListener {
    fun onShowEditPersonFragment(
        person: Person,
        updateFragment: FamilyPedigreeFragment.UpdateFragment,
        mainTreeDeleteListener: MainTreeDeleteListener
    )
}
