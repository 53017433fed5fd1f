/*
 * Defines the callbacks a host implements for the family list fragment, each carrying the tapped
 * Person. The delete-dialog and info variants also carry listeners. The host calls them back to
 * finish a deletion or to rebuild the list.
 */
package com.quatadex.familylifetree.ui.tree.main.list.presentation.view

import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.MainTreeDeleteListener
import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view.FamilyPedigreeFragment
import com.quatadex.familylifetree.ui.tree.main.tree.view.FamilyTreeFragment

interface FamilyListFragmentListener {
    fun onRestartTreeFragment()
    fun onDeleteClick(person: Person)
    fun onEditFragment(person: Person)
    fun onShowKinshipDialog(person: Person)
    fun onShowDeleteAlertDialog(person: Person, deleteListener: FamilyTreeFragment.DeleteListener)
    fun onShowInfoFragment(
        person: Person,
        updateFragment: FamilyPedigreeFragment.UpdateFragment,
        mainTreeDeleteListener: MainTreeDeleteListener
    )
}
