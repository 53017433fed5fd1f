/*
 * Lets tree screens request a delete confirmation for a person, handing over the
 * FamilyTreeFragment.DeleteListener to notify.
 */
package com.quatadex.familylifetree.ui.tree.main.main.presentation.view

import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.tree.main.tree.view.FamilyTreeFragment

interface MainTreeDeleteListener {
    fun onShowDeleteAlertDialog(person: Person, deleteListener: FamilyTreeFragment.DeleteListener)
}
