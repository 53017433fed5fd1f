/*
 * Declares lookups of a person by id, of all persons, and of id lists keyed by a family-list id.
 */
package com.quatadex.familylifetree.ui.info.interactor

import com.quatadex.familylifetree.data.model.Person

interface InfoInteractor {
    fun getPersonById(id : String) : Person?
    fun getAllPersons() : List<Person>
    fun getFamilyList(idListFamily : String) : List<String>
}
