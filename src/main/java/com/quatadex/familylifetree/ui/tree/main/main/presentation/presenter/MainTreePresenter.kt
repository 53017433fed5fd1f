/*
 * Declares the presenter contract for the main tree screen, bound to a MainTreeView through
 * MvpPresenter. It mirrors the interactor's data calls and adds screen-level work: a last id
 * counter, fab clicks, and rendering views to bitmaps for saving or sharing.
 */
package com.quatadex.familylifetree.ui.tree.main.main.presentation.presenter

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.base.MvpPresenter
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.MainTreeFragment
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.MainTreeView

interface MainTreePresenter: MvpPresenter<MainTreeView> {
    fun getAllPersons(): List<Person>
    fun savePerson(person: Person)
    fun deletePerson(person: Person)
    fun getPersonById(id: String): Person?
    fun getCountPerson(): Int
    fun setLastId(lastId: Int)
    fun getLastId(): Int
    fun clickFab(id: Int)
    fun getDefaultTree(): String
    fun saveTreeInPreferences(resId: Int, name: String)
    fun getTreeInPreferences(): Pair<Int, String>
    fun deleteAllPersons ()
    /**
     * MainTreeFragmentShareRunnable passes the share preview image here. Results come back through
     * onBitmap and onPath, and that caller acts on only one of them.
     */
    fun viewToBitmap(view: ImageView, bitmap: Bitmap, context: Context, callbackShareBitmap: MainTreeFragment.CallbackShareBitmap)
    fun getFamilyList(idListFamily: String): List<String>
    fun viewToBitmap(view: ConstraintLayout, context: Context, callBackBitmap: MainTreeFragment.CallBackBitmap)
    /**
     * Receives the path delivered by CallbackShareBitmap.onPath.
     */
    fun onClickShare(context: Context, path: String)
}
