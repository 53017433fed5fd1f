/*
 * What the welcome presenter asks of its view: move the page indicator, open a person card, or
 * show the tree.
 */
package com.quatadex.familylifetree.ui.tutorial.presentation.view

import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.base.MvpView

interface WelcomeView : MvpView {
    fun onNextClick(resId: Int, lastResId: Int)

    fun showPersonFragment(person: Person, relatives: String)

    fun showTreeFragment()
}
