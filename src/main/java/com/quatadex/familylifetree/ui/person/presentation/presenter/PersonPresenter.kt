/*
 * Declares what a person screen's presenter offers on top of MvpPresenter bound to PersonView:
 * reading ids, id lists and stored persons, adding a parent, partner, child, sibling or empty
 * parent, and saving or deleting a person.
 */
package com.quatadex.familylifetree.ui.person.presentation.presenter

import android.content.Context

import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.base.MvpPresenter
import com.quatadex.familylifetree.ui.person.presentation.view.PersonView

interface PersonPresenter : MvpPresenter<PersonView> {

    fun getPersonId(): String

    fun getIdList(): String

    fun getFamilyList(idListFamily: String): List<String>?

    fun getDefaultTree(): String

    fun getAllPersons(): List<Person>

    fun getPersonById(id: String): Person?

    fun checkFieldEmpty(): Boolean

    fun addParent(person: Person, relative: String, context: Context)

    fun addPartner(person: Person, relative: String, context: Context)

    fun addChild(person: Person, relative: String, context: Context)

    fun addSibling(person: Person, relative: String, context: Context)

    fun addEmptyParent(id: String, idClan: String, position: Int, generation: Int, context: Context)

    fun savePerson(person: Person)

    fun deletePerson(person: String)

    /**
     * The two savePerson overloads differ only by argument, so a caller picks one by passing
     * either a Person or just the isEdit flag.
     */
    fun savePerson(isEdit: Boolean)
}
