/*
 * Keeps the person screen's editable state in a ViewModel so it outlives configuration changes:
 * the person being edited, linked parent and partner objects, text fields that start as empty
 * strings, and lists of relative ids.
 */
package com.quatadex.familylifetree.ui.person.presentation.view

import androidx.lifecycle.ViewModel

import com.quatadex.familylifetree.data.model.Person

class PersonViewModel : ViewModel() {
    var currentPerson: Person? = null

    var motherPerson: Person? = null
    var fatherPerson: Person? = null
    var partnerPerson: Person? = null

    var iconStatus = 0
    var position = 0
    var generation = 0

    var id = ""
    var name = ""
    var family = ""
    var maidenName = ""
    var patronymic = ""

    var dateBirth = ""
    var dateDeath = ""

    var photo = ""
    /**
     * isMale and sex are separate fields that both start as male, and nothing here keeps them in
     * step.
     */
    var isMale = true
    var sex = "male"
    var country = ""
    var isAlive = true

    var relative = ""
    var partner = ""
    var father = ""
    var mother = ""

    var idSiblingList: String = ""
    var idClanList: String = ""
    var idChildList: String = ""

    var childList = ArrayList<String>()
    var siblingList = ArrayList<String>()
    var moveList = HashSet<Person>()
    var clanList = ArrayList<String>()
}
