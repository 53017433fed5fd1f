/*
 * Declares callbacks through which tree code asks its implementer to open a card-creation
 * fragment, kinship dialog, info fragment or delete-alert dialog for a Person, restart the tree
 * fragment, or add a parent. The update and delete listeners passed along let those screens report
 * changes back.
 */
package com.quatadex.familylifetree.ui.tree.main.tree.view

import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.MainTreeDeleteListener
import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view.FamilyPedigreeFragment

interface FamilyTreeFragmentListener {
    /**
     * The callback lets the card report updates back to the pedigree fragment.
     */
    fun onShowCreateCardFragment(
        relatives: String,
        person: Person,
        updateFragment: FamilyPedigreeFragment.UpdateFragment
    )

    fun onShowKinshipDialog(person: Person)
    fun onShowInfoFragment(
        person: Person,
        updateFragment: FamilyPedigreeFragment.UpdateFragment,
        mainTreeDeleteListener: MainTreeDeleteListener
    )

    fun onShowDeleteAlertDialog(
        person: Person,
        deleteListener: FamilyTreeFragment.DeleteListener,
    )

    fun onRestartTreeFragment()

    fun addParent(relatives: String, person: Person)
}
