/*
 * Groups persons into generation sections for a list. setPersons fills two shared collections, a
 * sorted set of generations and a person list. getFamilyList then emits one Header per generation
 * followed by that generation's persons.
 */
package com.quatadex.familylifetree.ui.tree.main.list.presentation.presenter.impl

import android.content.Context
import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.data.model.item.Header
import com.quatadex.familylifetree.data.model.item.Item
import com.quatadex.familylifetree.data.model.item.ListItem
import com.quatadex.familylifetree.ui.tree.main.list.presentation.presenter.FamilyListPresenter
import java.util.TreeSet
import kotlin.math.abs

class FamilyListPresenterImpl : FamilyListPresenter {

    /**
     * TreeSet keeps generations distinct and ascending, which fixes section order.
     */
    private val headers = TreeSet<Int>()
    private val persons = arrayListOf<Person>()

    override fun setPersons(allPersons: List<Person>?) {
        allPersons?.let {
            for (item in it) {
                // Only persons with a non-empty family are kept; each call appends to earlier
                // data.
                if (item.family != "") {
                    headers.add(item.generation)
                    persons.add(item)
                }
                persons.sortedBy { it.generation }
            }
        }
    }

    override fun getCorrectionGeneration(allPersons: List<Person>?) : Int {
        var correction = 0
        val minGeneration = allPersons?.minByOrNull { it.generation }?.generation
        // Example: minimum -2 gives abs(-2)+1 = 3; minimum 0 gives 1; 1 or more gives 0.
        if (minGeneration!! < 1) {
            correction = abs(allPersons!!.minByOrNull { it.generation }?.generation!!) + 1
        }
        return correction
    }

    override fun getFamilyList(): ArrayList<ListItem> {
        val members = arrayListOf<ListItem>()
        // Example: generations 2, 1, 2 yield Header(1), Item, Header(2), Item, Item.
        for (headerIndex in headers) {
            members.add(Header(headerIndex))
            persons.forEach { person ->
                if (headerIndex == person.generation) {
                    members.add(Item(person))
                }
            }
        }
        return members
    }

    override fun getYouPerson(allPersons: List<Person>?, context: Context): Person {
        var you: Person? = null
        allPersons?.forEach {
            // Matches against the localized "you" string; if several match, the last is returned.
            if(it.relative == context.resources?.getString(R.string.you)){
                you = it
            }
        }
        return you!!
    }

}
