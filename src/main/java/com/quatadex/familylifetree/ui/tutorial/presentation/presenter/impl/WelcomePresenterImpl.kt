/*
 * Drives the tutorial flow for a WelcomeView. After each card save, the count of saved persons
 * selects the next step: show another person card and move the page indicator, or switch to the
 * tree. Saving goes straight to the interactor. The view is nullable, so calls made while no view
 * is attached are skipped.
 */
package com.quatadex.familylifetree.ui.tutorial.presentation.presenter.impl

import android.content.Context

import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.base.BasePresenter
import com.quatadex.familylifetree.ui.tutorial.interactor.WelcomeInteractor
import com.quatadex.familylifetree.ui.tutorial.presentation.presenter.WelcomePresenter
import com.quatadex.familylifetree.ui.tutorial.presentation.view.WelcomeView

class WelcomePresenterImpl(private val interactor: WelcomeInteractor) :
    BasePresenter<WelcomeView>(), WelcomePresenter {

    override fun viewIsReady() {
        TODO("Not yet implemented")
    }

    // Steps through the tutorial by the number of saved persons: father card, mother card, then the tree.
    override fun nextClick(context: Context, countPerson: Int) {

        // Page indicator ids in order; the arithmetic in the 3 and 5 branches indexes into this
        // list.
        val indicatorId = listOf(
            R.id.indicator_page_one,
            R.id.indicator_page_two,
            R.id.indicator_page_three
        )
        // Any count other than 3, 5 or 7 does nothing.
        when (countPerson) {
            3 -> {
                for (person in interactor.allPersons) {
                    // Each person at generation 1, position 0 gets a card, so several matches open
                    // several cards.
                    if (person.generation == 1 && person.position == 0) {
                        view?.showPersonFragment(
                            person,
                            relatives = context.getString(R.string.father)
                        )
                    }
                }
                // With countPerson 3 this calls onNextClick(indicatorId[0], indicatorId[1]), so
                // page one is resId and page two is lastResId.
                view?.onNextClick(indicatorId[countPerson - 1 - 2], indicatorId[countPerson - 2])
            }

            5 -> {
                for (person in interactor.allPersons) {
                    // Same generation 1, position 0 filter as the 3 branch, only with the mother
                    // label.
                    if (person.generation == 1 && person.position == 0) {
                        view?.showPersonFragment(
                            person,
                            relatives = context.getString(R.string.mother)
                        )
                    }
                }
                // With countPerson 5 this calls onNextClick(indicatorId[1], indicatorId[2]), so
                // page two is resId and page three is lastResId.
                view?.onNextClick(indicatorId[countPerson - 1 - 3], indicatorId[countPerson - 3])
            }

            7 -> {
                view?.showTreeFragment()
            }
        }
    }

    override fun savePerson(person: Person) {
        interactor.savePerson(person)
    }
}
