/*
 * Click listener that closes the given delete dialog without taking any other action.
 */
package com.quatadex.familylifetree.ui.tree.main.main.presentation.view

import android.app.Dialog
import android.view.View

internal class MainTreeFragmentDismissDeleteListener (
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
