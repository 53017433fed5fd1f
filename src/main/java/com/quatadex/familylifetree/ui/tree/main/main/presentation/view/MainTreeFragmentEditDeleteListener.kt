/*
 * No-op MainTreeDeleteListener: passing it means no delete dialog appears and the supplied
 * FamilyTreeFragment.DeleteListener is never invoked.
 */
package com.quatadex.familylifetree.ui.tree.main.main.presentation.view

import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.tree.main.tree.view.FamilyTreeFragment

class MainTreeFragmentEditDeleteListener : MainTreeDeleteListener {
    override fun onShowDeleteAlertDialog(person: Person, deleteListener: FamilyTreeFragment.DeleteListener) {
        // do nothing
    }
}
