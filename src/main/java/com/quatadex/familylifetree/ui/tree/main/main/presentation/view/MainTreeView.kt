/*
 * Callbacks through which the presenter drives the screen: fab menu, image sharing, and switching
 * between tree, list and pedigree.
 */
package com.quatadex.familylifetree.ui.tree.main.main.presentation.view

import android.net.Uri

import com.quatadex.familylifetree.ui.base.MvpView

interface MainTreeView : MvpView {
    fun showFabMenu()
    fun hideFabMenu(resId: Int)
    fun shareImage(uri: Uri)
    fun onTreeFragment()

    fun onListFragment()

    fun onPedigreeFragment()
}
