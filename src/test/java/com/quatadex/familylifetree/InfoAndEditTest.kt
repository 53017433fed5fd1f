/*
 * Robolectric tests of a person's info sheet and editing through it, on CardSteps.family(): You as
 * John Smith, father Adam Smith and mother Eve Brown, born Grey. They check the shown fields and
 * relative rows, that closing or editing leaves the info screen, and that an edit rewrites one
 * person and no family list.
 */
package com.quatadex.familylifetree

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.quatadex.familylifetree.AppRun.fragment
import com.quatadex.familylifetree.AppRun.saveCard
import com.quatadex.familylifetree.CardSteps.addRelative
import com.quatadex.familylifetree.CardSteps.clickMenu
import com.quatadex.familylifetree.CardSteps.clickNavigation
import com.quatadex.familylifetree.CardSteps.openInfo
import com.quatadex.familylifetree.CardSteps.rows
import com.quatadex.familylifetree.ui.info.presentation.view.InfoFragment
import com.quatadex.familylifetree.ui.person.presentation.view.PersonFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InfoAndEditTest {
    @Test
    fun infoFromTreeCardShowsDetailsAndLabelledRelativesThenCloses() {
        val activity = CardSteps.family()
        val info = activity.openInfo("Brown E")
        val view = info.requireView()
        // The info shows the maiden name in parentheses, while the edit card shows it bare.
        assertEquals(listOf("Brown", "Eve", "(Grey)"), listOf(R.id.info_family_person, R.id.info_name_person, R.id.info_maiden_name_person)
            .map { view.findViewById<TextView>(it).text.toString() })
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.info_maiden_name_person).visibility)
        // Rows are labelled from the viewed person's side: for Eve, John is You and Adam is
        // Husband.
        assertEquals(listOf("Smith John " to "You", "Smith Adam " to "Husband"), info.rows())
        view.findViewById<Toolbar>(R.id.person_toolbar).clickNavigation()
        assertTrue(activity.supportFragmentManager.fragments.none { it is InfoFragment })
    }

    @Test
    fun editFromInfoIsPrefilledAndRewritesOnlyThatPerson() {
        val activity = CardSteps.family()
        val storage = AppRun.storage
        val before = storage.getAllPerson()
        // Every non-empty list id of any person, to compare their contents after the edit.
        val lists = before.flatMap { listOf(it.idSiblingList, it.idClanList, it.idChildList) }.filter { it != "" }.toSet()
        fun listsNow() = lists.associateWith { storage.getFamilyList(it) }
        val listsBefore = listsNow()
        // The toolbar's menu item opens the edit card and closes the info.
        activity.openInfo("Brown E").requireView().findViewById<Toolbar>(R.id.person_toolbar).clickMenu()
        assertTrue(activity.supportFragmentManager.fragments.none { it is InfoFragment })
        val card = activity.fragment<PersonFragment>().requireView()
        assertEquals(listOf(activity.getString(R.string.edit_fragment), "Brown", "Eve", "Grey"),
            listOf(R.id.toolbar_title, R.id.person_family_text, R.id.person_name_text, R.id.person_maiden_name_text)
                .map { card.findViewById<TextView>(it).text.toString() })
        card.findViewById<EditText>(R.id.person_name_text).setText("Eva")
        card.findViewById<EditText>(R.id.person_patronymic_text).setText("Ann")
        activity.saveCard()
        // Data-class equality: Eve's record differs only in name and patronymic, and every other
        // person is unchanged.
        assertEquals(before.map { if (it.name == "Eve") it.copy(name = "Eva", patronymic = "Ann") else it }.sortedBy { it.id },
            storage.getAllPerson().sortedBy { it.id })
        // No sibling, clan or child list changes.
        assertEquals(listsBefore, listsNow())
    }

    @Test
    fun relativesComeInOrderFatherMotherSiblingsChildrenPartnerWithTheirLabels() {
        val activity = CardSteps.family()
        // Kate is added as John's sister, Mary Doe as his partner, Tom as his son.
        activity.addRelative(R.string.sister, "John", "Smith", "Kate")
        activity.addRelative(R.string.partner, "John", "Doe", "Mary")
        activity.addRelative(R.string.son, "John", "Smith", "Tom")
        // Back to the tree before opening the next info.
        activity.onShowTreeFragment()
        AppRun.idle()
        // Order is father, mother, siblings, children, partner; Mary, as John's partner, is
        // labelled Wife.
        assertEquals(listOf("Smith Adam " to "Father", "Brown Eve " to "Mother", "Smith Kate " to "Sister",
            "Smith Tom " to "Son", "Doe Mary " to "Wife"), activity.openInfo("Smith J").rows())
        // Adam sees only direct kin: John as You, Kate as Daughter, Eve as Wife; grandson Tom is
        // not listed.
        assertEquals(listOf("Smith John " to "You", "Smith Kate " to "Daughter", "Brown Eve " to "Wife"),
            activity.openInfo("Smith A").rows())
    }
}
