/*
 * Contract for grouping persons by generation into header and item rows, computing a generation
 * offset, and picking out the person marked as you.
 */
package com.quatadex.familylifetree.ui.tree.main.list.presentation.presenter

import android.content.Context
import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.data.model.item.ListItem

interface FamilyListPresenter {

    fun setPersons(allPersons: List<Person>?)

    /**
     * Returns how much to add to generations so the lowest one becomes 1.
     */
    fun getCorrectionGeneration(allPersons: List<Person>?): Int

    fun getFamilyList() : ArrayList<ListItem>

    fun getYouPerson(allPersons: List<Person>?, context: Context): Person
}
