/*
 * Declares the presenter call that gathers a person's relatives for display.
 */
package com.quatadex.familylifetree.ui.info.presentation.presenter

import com.quatadex.familylifetree.data.model.Person

interface InfoPresenter {
    fun getAllPersons(person : Person) : List<Person>
}
