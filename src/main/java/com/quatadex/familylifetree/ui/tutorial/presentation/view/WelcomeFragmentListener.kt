/*
 * Lets the host show a create-card fragment in a given container, with a save callback, or switch
 * to the tree.
 */
package com.quatadex.familylifetree.ui.tutorial.presentation.view

import com.quatadex.familylifetree.data.model.Person

interface WelcomeFragmentListener {
    fun onShowCreateCardFragment(
        relatives: String,
        person: Person?,
        idContainer: Int,
        saveWelcomeListener: WelcomeFragment.SaveWelcomeListener
    )

    fun onShowTreeFragment()
}
