/*
 * Abstracts reading all stored persons and saving one for the tutorial.
 */
package com.quatadex.familylifetree.ui.tutorial.interactor

import com.quatadex.familylifetree.data.model.Person

interface WelcomeInteractor {

    val allPersons: List<Person>

    fun savePerson(person: Person)
}
