/*
 * Navigation contract that the main tree fragment and its helpers call to open other screens: card
 * creation, tree creation, family list, pedigree, tree, person info, edit and settings. Several
 * screens take an UpdateFragment to run when they finish and a MainTreeDeleteListener for delete
 * requests. The caller therefore decides what gets refreshed and whether deletion is offered, for
 * example by passing MainTreeFragmentEmptyUpdate or MainTreeFragmentEditDeleteListener as no-ops.
 */
package com.quatadex.familylifetree.ui.tree.main.main.presentation.view

import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.tree.main.create.CreateTreeFragmentListener
import com.quatadex.familylifetree.ui.tree.main.list.presentation.view.FamilyListFragmentListener
import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view.FamilyPedigreeFragment
import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view.FamilyPedigreeFragmentListener
import com.quatadex.familylifetree.ui.tree.main.tree.view.FamilyTreeFragmentListener

interface MainTreeFragmentListener {
    /**
     * The card creation overloads add, in turn, an UpdateFragment, a generation and position, both
     * of these, or an existing person with an UpdateFragment. MainTreeFragmentAddCardListener
     * passes the person_title string as relatives.
     */
    fun onShowCreateCardFragment(relatives: String)
    fun onShowCreateCardFragment(relatives: String, updateFragment: FamilyPedigreeFragment.UpdateFragment)
    fun onShowCreateCardFragment(relatives: String, generation: Int, position: Int)
    fun onShowCreateCardFragment(
        relatives: String,
        generation: Int,
        position: Int,
        updateFragment: FamilyPedigreeFragment.UpdateFragment
    )
    fun onShowCreateCardFragment(relatives: String, person: Person, updateFragment: FamilyPedigreeFragment.UpdateFragment)
    fun onShowCreateTreeFragment(listener: CreateTreeFragmentListener)
    /**
     * The list and pedigree screens each receive their own listener plus the delete listener used
     * for confirmation dialogs.
     */
    fun onShowFamilyListFragment(
        familyListFragmentListener: FamilyListFragmentListener,
        mainTreeDeleteListener: MainTreeDeleteListener
    )
    fun onShowFamilyPedigreeFragment(
        familyPedigreeFragmentListener: FamilyPedigreeFragmentListener,
        mainTreeDeleteListener: MainTreeDeleteListener
    )
    /**
     * idClan may be empty, because MainTreeFragmentAddCardUpdate passes an empty string.
     */
    fun onShowFamilyTreeFragment(
        idClan: String,
        familyTreeFragmentListener: FamilyTreeFragmentListener,
        mainTreeDeleteListener: MainTreeDeleteListener
    )
    /**
     * The info and edit screens both take the person, a refresh callback and a delete listener.
     */
    fun onShowInfoFragment(
        person: Person,
        updateFragment: FamilyPedigreeFragment.UpdateFragment,
        mainTreeDeleteListener: MainTreeDeleteListener
    )
    fun onShowEditPersonFragment(
        person: Person,
        updateFragment: FamilyPedigreeFragment.UpdateFragment,
        mainTreeDeleteListener: MainTreeDeleteListener
    )
    fun onShowSettingsFragment()
}
