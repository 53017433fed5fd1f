/*
 * Handles the add-card click by opening card creation with the person_title string and a
 * MainTreeFragmentAddCardUpdate for the fragment to call back later.
 */
package com.quatadex.familylifetree.ui.tree.main.main.presentation.view

import android.view.View

import com.quatadex.familylifetree.R

internal class MainTreeFragmentAddCardListener(
    val fragment: MainTreeFragment
) : View.OnClickListener {

    override fun onClick(view: View?) {
        fragment.mainTreeFragmentListener.onShowCreateCardFragment(
            fragment.requireContext().resources.getString(R.string.person_title),
            MainTreeFragmentAddCardUpdate(this)
        )
    }
}
