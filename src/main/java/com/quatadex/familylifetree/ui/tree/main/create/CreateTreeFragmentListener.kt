/*
 * Callbacks the host receives when CreateTreeFragment saves a new tree.
 */
package com.quatadex.familylifetree.ui.tree.main.create

interface CreateTreeFragmentListener {

    fun showButtonAddCardOnTree()

    fun setThemeTree(resId: Int)

    fun setNameTree(name: String)
}
