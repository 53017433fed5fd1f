/*
 * Click listener that does nothing but dismiss the dialog it was built with.
 */
package com.quatadex.familylifetree.ui.tree.main.main.presentation.view

import android.app.Dialog
import android.view.View

internal class MainTreeFragmentDismissAlertListener(
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
