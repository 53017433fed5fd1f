/*
 * Runs after deletion is confirmed: calls the fragment's updateFragment callback when one is set,
 * then removes the person fragment through its activity's fragment manager.
 */
package com.quatadex.familylifetree.ui.person.presentation.view

import com.quatadex.familylifetree.ui.tree.main.tree.view.FamilyTreeFragment

class DeleteConfirmListener internal constructor(private val listener: DeleteClickListener) :
    FamilyTreeFragment.DeleteListener {
    override fun deletePerson() {
        if (listener.fragment.updateFragment != null) listener.fragment.updateFragment?.updateFragment()
        listener.fragment.activity!!.supportFragmentManager.beginTransaction()
            .remove(listener.fragment).commit()
    }
}
