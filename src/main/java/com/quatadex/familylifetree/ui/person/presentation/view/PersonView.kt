package com.quatadex.familylifetree.ui.person.presentation.view

import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.base.MvpView

interface PersonView : MvpView {

    var namePerson: String

    var patronymicPerson: String

    var sexPerson: String

    var familyPerson: String

    var maidenNamePerson: String

    var relativePerson: String

    var dateBirthPerson: String

    var dateDeathPerson: String

    fun getIsAlivePerson(): Boolean

    fun setIsAlivePerson(isAlive: Boolean)

    var countryPerson: String

    var photoPerson: String

    var partner: String

    var motherPerson: String

    var fatherPerson: String

    var idPerson: String

    fun getIsMalePerson(): Boolean

    fun setIsMalePerson(isMale: Boolean)

    var idSiblingList: String

    var idChildList: String

    var idClanList: String

    /**
     * The list references are read-only, so callers change their contents in place.
     */
    val childList: ArrayList<String>

    val siblingList: ArrayList<String>

    /**
     * Null until a person is loaded, so readers must handle the missing case.
     */
    var currentPerson: Person?

    var fatherCurrentPerson: Person?

    var motherCurrentPerson: Person?

    var partnerPerson: Person?

    var iconStatus: Int

    var position: Int

    var generation: Int

    /**
     * A set, so adding an equal Person twice keeps one entry.
     */
    val moveList: HashSet<Person>

    val clanList: ArrayList<String>

    fun showErrorEmptyField()
}
