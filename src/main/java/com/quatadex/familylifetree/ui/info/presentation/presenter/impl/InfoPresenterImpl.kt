/*
 * Collects a person's relatives in a fixed order: father, mother, siblings, children, then
 * partner. An empty id string means there is no such relative, and ids that storage cannot resolve
 * are skipped. Nothing is deduplicated, so an id that appears in two lists is added twice.
 */
package com.quatadex.familylifetree.ui.info.presentation.presenter.impl

import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.info.interactor.InfoInteractor
import com.quatadex.familylifetree.ui.info.presentation.presenter.InfoPresenter
import com.quatadex.familylifetree.ui.util.Logg

class InfoPresenterImpl(
    private val interactor : InfoInteractor
) : InfoPresenter {

    /**
     * The return type narrows the interface's List to MutableList, and each call builds a new
     * list.
     */
    override fun getAllPersons(person : Person) : MutableList<Person> {
        val allPersonList : MutableList<Person> = mutableListOf()
        if (person.father != "") {
            // A parent is added only if found and their family is non-empty. For a missing parent,
            // ?.family gives null, null != "" is true, and the let below then skips the null. Each
            // parent is looked up twice.
            if (interactor.getPersonById(person.father)?.family != "") {
                interactor.getPersonById(person.father)?.let { allPersonList.add(it)  }
            }
        }

        if(person.mother != "") {
            if (interactor.getPersonById(person.mother)?.family != "") {
                interactor.getPersonById(person.mother)?.let { allPersonList.add(it) }
            }
        }

        if (person.idSiblingList != "") {
            // The sibling list can contain the person's own id, which is filtered out so the
            // person does not appear among their own relatives.
            for(id in interactor.getFamilyList(person.idSiblingList)) {
                if (id != person.id) {
                    interactor.getPersonById(id)?.let { allPersonList.add(it) }
                }
            }
        }

        if (person.idChildList != "") {
            // Logs the child count, which costs one extra getFamilyList call before the loop
            // fetches the same list again.
            Logg.e("fix_ch ${interactor.getFamilyList(person.idChildList).size} ")
            for(id in interactor.getFamilyList(person.idChildList)) {
                if (id != person.id) {
                    interactor.getPersonById(id)?.let { allPersonList.add(it) }
                }
            }
        }

        // Unlike the parents, the partner is added without any family check.
        if (person.partner != "") {
            interactor.getPersonById(person.partner)?.let { allPersonList.add(it) }
        }

        return allPersonList
    }

}
