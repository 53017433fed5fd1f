/*
 * Click listener that toggles the soft keyboard with SHOW_FORCED, then dismisses the dialog.
 */
package com.quatadex.familylifetree.ui.tree.main.main.presentation.view

import android.app.Dialog
import android.view.View
import android.view.inputmethod.InputMethodManager

internal class MainTreeFragmentToggleEditListener(
    private val inputMethodManager: InputMethodManager,
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // toggleSoftInput flips the current keyboard state, so a keyboard that is already visible
        // gets hidden.
        inputMethodManager.toggleSoftInput(
            InputMethodManager.SHOW_FORCED, 0
        )
        dialog.dismiss()
    }
}
