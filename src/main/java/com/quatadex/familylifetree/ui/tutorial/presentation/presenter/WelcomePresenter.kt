/*
 * Presenter contract for the tutorial: nextClick picks the next step from the count of saved
 * persons, and savePerson stores one.
 */
package com.quatadex.familylifetree.ui.tutorial.presentation.presenter

import android.content.Context

import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.base.MvpPresenter
import com.quatadex.familylifetree.ui.tutorial.presentation.view.WelcomeView

interface WelcomePresenter : MvpPresenter<WelcomeView> {
    fun nextClick(context: Context, countPerson: Int)
    fun savePerson(person: Person)
}
