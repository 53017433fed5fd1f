/*
 * Callbacks the pedigree fragment raises to its host: show a delete confirmation for a person,
 * restart the fragment, open a person's info screen, or open a card-creation screen for a
 * relative. Each request carries the UpdateFragment or delete listener objects it needs.
 */
package com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view

import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.MainTreeDeleteListener
import com.quatadex.familylifetree.ui.tree.main.tree.view.FamilyTreeFragment

interface FamilyPedigreeFragmentListener {
    fun onShowDeleteAlertDialog(person: Person, deleteListener: FamilyTreeFragment.DeleteListener)

    fun onRestartFragment()
    fun onShowInfoFragment(
        person: Person,
        updateFragment: FamilyPedigreeFragment.UpdateFragment,
        mainTreeDeleteListener: MainTreeDeleteListener
    )

    fun onShowCreateCardFragment(
        relatives: String,
        person: Person,
        updateFragment: FamilyPedigreeFragment.UpdateFragment
    )
}
