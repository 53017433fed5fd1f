/*
 * Looks up the shown person by the view model's id; if none is found or no delete listener is
 * attached, the click does nothing.
 */
package com.quatadex.familylifetree.ui.person.presentation.view

import android.view.View

internal class DeleteClickListener(val fragment: PersonFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.presenter.getPersonById(fragment.viewModel.id)?.let {
            fragment.mainTreeDeleteListener?.onShowDeleteAlertDialog(
                it, DeleteConfirmListener(this)
            )
        }
    }
}
