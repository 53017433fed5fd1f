/*
 * Robolectric tests check what the app's storage keeps. The first test builds a family and names
 * the tree through the UI, then reads everything back through a second manager from
 * StorageManagerFactory: persons, parent links, clan and sibling lists and the tree preferences.
 * The second test calls the storage methods directly and checks that overwriting and the three
 * kinds of deletion also clear the links that point at the removed person.
 */
package com.quatadex.familylifetree

import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.quatadex.familylifetree.CardSteps.addRelative
import com.quatadex.familylifetree.data.storage.manager.factory.StorageManagerFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    @Test
    fun personsListsAndTreePreferencesSurviveARestart() {
        val activity = CardSteps.family()
        activity.findViewById<Toolbar>(R.id.tree_toolbar).menu.performIdentifierAction(R.id.action_edit, 0)
        AppRun.idle()
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.alert_dialog_edit_text).setText("Smiths")
            findViewById<View>(R.id.dialog_ok_button).performClick()
        }
        // A separate manager created from the application, so the assertions below read stored
        // data instead of asking the activity.
        val restarted = StorageManagerFactory.createManager(AppRun.app)
        // Seven persons in total: Adam, Eve and John, plus four persons with empty names, as the
        // clan list order further down shows.
        assertEquals(7, restarted.getAllPerson().size)
        val john = restarted.getAllPerson().single { it.name == "John" }
        assertEquals(listOf("Adam", "Eve"), listOf(john.father, john.mother).map { restarted.getPersonById(it)!!.name })
        // The clan list has seven entries, one for each of the seven persons, so every person of
        // this family is in John's clan list.
        assertEquals(listOf("Adam", "Eve", "John", "", "", "", ""), restarted.getFamilyList(john.idClanList)!!.map { restarted.getPersonById(it)!!.name })
        // A person's own sibling list contains that person, so an only child gives a list of one.
        assertEquals(listOf("John"), restarted.getFamilyList(john.idSiblingList)!!.map { restarted.getPersonById(it)!!.name })
        // The pair is the background theme, here the default one, and the name typed into the edit
        // dialog.
        assertEquals(Pair(R.drawable.theme_default_bg, "Smiths"), restarted.getTreeInPreferences())
        // The default tree is identified by John's clan list id.
        assertEquals(john.idClanList, restarted.getDefaultTree())
    }

    @Test
    fun overwriteDeletePartnerChildAndSiblingKeepTheLinksStraight() {
        // Adding Kate as John's sister makes his sibling list two long before deleteChild shortens
        // it.
        CardSteps.family().addRelative(R.string.sister, "John", "Smith", "Kate")
        val storage = AppRun.storage
        val (john, adam, eve, kate) = listOf("John", "Adam", "Eve", "Kate").map(CardSteps::person)
        // Overwriting keeps the id and every field not named in the copy, including the partner
        // link, but blanks the name, family, maiden name and both parents and resets iconStatus to
        // 0.
        storage.overwritePerson(eve.id)
        assertEquals(eve.copy(name = "", family = "", maidenName = "", father = "", mother = "", iconStatus = 0),
            storage.getPersonById(eve.id))
        // Deleting a partner removes the record and also sets the other partner's partner field to
        // "".
        storage.deletePartner(eve.id)
        assertNull(storage.getPersonById(eve.id))
        assertEquals("", storage.getPersonById(adam.id)!!.partner)
        // deleteChild also takes Kate out of John's sibling list, which leaves only John.
        storage.deleteChild(kate.id)
        assertNull(storage.getPersonById(kate.id))
        assertEquals(listOf(john.id), storage.getFamilyList(john.idSiblingList))
        assertEquals(adam.id, storage.getPersonById(john.id)!!.father)
        // deletePerson clears John's father link to "" and removes Adam from the clan list; the
        // clan check also confirms that Kate left that list.
        storage.deletePerson(adam.id)
        assertNull(storage.getPersonById(adam.id))
        assertEquals("", storage.getPersonById(john.id)!!.father)
        val clan = storage.getFamilyList(john.idClanList)!!
        assertFalse(adam.id in clan || kate.id in clan)
    }
}
