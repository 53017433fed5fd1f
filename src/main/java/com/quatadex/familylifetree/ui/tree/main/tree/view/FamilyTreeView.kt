/*
 * Lists what a tree presenter may ask of its view: set the line bitmap, look up persons and family
 * id lists from id strings, fill a card View, centre the tree and show a status dialog.
 */
package com.quatadex.familylifetree.ui.tree.main.tree.view

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.base.MvpView

interface FamilyTreeView : MvpView {

    fun setLineTree(bitmap: Bitmap)

    fun getFamilyList(idList: String): List<String>
    fun getPerson(id: String): Person

    val allPersons: List<Person>

    fun getCreatorClans(idClanList: String): String

    val imageView: ImageView

    val treeLayout: ConstraintLayout

    fun fillCard(cardPerson: View, person: Person)

    fun moveToCenter()

    fun onShowStatusDialog(person: Person)

}
