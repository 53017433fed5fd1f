/*
 * Exercises the person card form: creating one's own card and a father card, rejecting an empty
 * family, and the avatar tap with and without a subscription. Values typed into the form reach
 * AppRun.storage through saveCard, and the test then checks them by id, by clan list and by child
 * list, and reads dates back from the tree and pedigree cards. The After hook resets the paid
 * flags after each test.
 */
package com.quatadex.familylifetree

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.quatadex.familylifetree.AppRun.click
import com.quatadex.familylifetree.AppRun.fillCard
import com.quatadex.familylifetree.AppRun.fragment
import com.quatadex.familylifetree.AppRun.saveCard
import com.quatadex.familylifetree.CardSteps.clickMenu
import com.quatadex.familylifetree.CardSteps.openInfo
import com.quatadex.familylifetree.Kin.card
import com.quatadex.familylifetree.Kin.pedigree
import com.quatadex.familylifetree.ui.person.presentation.view.PersonFragment
import com.quatadex.familylifetree.ui.tutorial.presentation.view.WelcomeFragment
import com.theartofdev.edmodo.cropper.CropImage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PersonCardTest {
    /**
     * Runs after every test, so the paid state set by setPaid(true, false) does not remain for the
     * next one.
     */
    @After
    fun unpaid() = AppRun.setPaid(false, false)

    private fun View.text(id: Int) = findViewById<TextView>(id)

    /**
     * Clicks the date field, sets the DatePickerDialog that it shows and confirms it. The month is
     * zero-based as in DatePicker, so (1980, 4, 17) is 17 May 1980; the returned text uses the
     * app's own format, so callers check only the year and day in it.
     */
    private fun View.pickDate(id: Int, year: Int, month: Int, day: Int): String {
        findViewById<View>(id).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(year, month, day)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        AppRun.idle()
        return text(id).text.toString()
    }

    @Test
    fun ownCardAndRelativeCardStorePersonsWithTheirLinks() {
        // With firstLaunch false the start screen offers add_tree_button, which opens an empty
        // PersonFragment.
        val activity = AppRun.launch(firstLaunch = false)
        activity.click(R.id.add_tree_button)
        val card = activity.fragment<PersonFragment>().requireView()
        activity.fillCard("Smith", "Ann")
        card.findViewById<EditText>(R.id.person_patronymic_text).setText("Paul")
        // Choosing female shows the maiden-name field, which must be visible before it is filled.
        card.findViewById<View>(R.id.is_female_button).performClick()
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.person_maiden_name).visibility)
        card.findViewById<EditText>(R.id.person_maiden_name_text).setText("Grey")
        val birth = card.pickDate(R.id.date_birth_text, 1980, 4, 17)
        assertTrue(birth, birth.endsWith("1980") && "17" in birth)
        val country = card.findViewById<AutoCompleteTextView>(R.id.person_country_text)
        // The country suggestions must be sorted, free of duplicates and blanks, and include
        // Germany.
        val countries = (0 until country.adapter.count).map { country.adapter.getItem(it).toString() }
        assertEquals(countries.distinct().sorted(), countries)
        assertTrue("Germany" in countries && countries.none { it.isBlank() })
        country.setText("Germany")
        country.onEditorAction(EditorInfo.IME_ACTION_NEXT)
        activity.saveCard()
        val storage = AppRun.storage
        val ann = storage.getAllPerson().single { it.name == "Ann" }
        // isMale is false and sex holds the R.string.sex_f text; isAlive stays true because no
        // death was set.
        assertEquals(listOf("Smith", "Paul", "Grey", birth, "Germany", false, activity.getString(R.string.sex_f), true),
            listOf(ann.family, ann.patronymic, ann.maidenName, ann.dateBirth, ann.country, ann.isMale, ann.sex, ann.isAlive))
        // One's own card is labelled with R.string.you, is its own clan id and becomes the default
        // tree.
        assertEquals(listOf(activity.getString(R.string.you), ann.id, ann.id), listOf(ann.relative, ann.idClanList, storage.getDefaultTree()))
        // Saving the card also creates two placeholder parents, so the clan list holds father,
        // mother and self in that order.
        assertEquals(listOf(ann.father, ann.mother, ann.id), storage.getFamilyList(ann.idClanList))
        val placeholders = listOf(ann.father, ann.mother).map { storage.getPersonById(it)!! }
        // The placeholders carry the father and mother labels, are partners of each other, and the
        // father's child list holds the card's person.
        assertEquals(listOf(R.string.father, R.string.mother).map(activity::getString), placeholders.map { it.relative })
        assertEquals(listOf(ann.mother, ann.father), placeholders.map { it.partner })
        assertEquals(listOf(ann.id), storage.getFamilyList(placeholders[0].idChildList))

        // Opens the father card the way the tree's kinship sheet does, with a callback that does
        // nothing.
        activity.onShowCreateCardFragment(activity.getString(R.string.father), ann, CardSteps.noUpdate)
        AppRun.idle()
        val father = activity.fragment<PersonFragment>().requireView()
        assertEquals(activity.getString(R.string.father), father.text(R.id.toolbar_title).text.toString())
        activity.fillCard("Smith", "Paul")
        father.findViewById<View>(R.id.death_switch).performClick()
        assertEquals(View.VISIBLE, father.findViewById<View>(R.id.person_dead_layout).visibility)
        // Month 0 is January; the switch must be on so the death date field is shown.
        val death = father.pickDate(R.id.date_dead_text, 1999, 0, 2)
        activity.saveCard()
        // The father card fills the existing placeholder, so it is found under the id already
        // stored in ann.father.
        val paul = storage.getPersonById(ann.father)!!
        assertEquals(listOf("Paul", false, death), listOf(paul.name, paul.isAlive, paul.dateDeath))
        assertTrue(death, death.endsWith("1999"))
        assertEquals(listOf(ann.id), storage.getFamilyList(paul.idChildList))
        activity.onShowTreeFragment()
        AppRun.idle()
        // With no birth date the tree card shows only a dash and the death year.
        assertEquals(" - 1999", activity.card(paul).text(R.id.item_tree_date_person).text.toString())
        activity.openInfo("Smith P").requireView().findViewById<Toolbar>(R.id.person_toolbar).clickMenu()
        assertFalse(activity.fragment<PersonFragment>().requireView().findViewById<SwitchCompat>(R.id.death_switch).isChecked)
        activity.click(R.id.add_fab)
        activity.click(R.id.pedigree_fab)
        // Column 1, slot 0 of the pedigree is the father and shows the same date text.
        assertEquals(" - 1999", activity.pedigree()[1][0].text(R.id.item_tree_date_person).text.toString())
    }

    @Test
    fun emptyFamilyShowsErrorInRedAndStoresNothing() {
        // A first launch shows the tutorial, whose first card has an empty family here.
        val activity = AppRun.launch()
        activity.click(R.id.start_button)
        val family = activity.fragment<PersonFragment>().requireView().findViewById<EditText>(R.id.person_family_text)
        // The error text is written into the family field itself, in red, and nothing is stored.
        assertEquals(activity.getString(R.string.check_field_empty_family), family.text.toString())
        assertEquals(Color.RED, family.currentTextColor)
        assertTrue(AppRun.storage.getAllPerson().isEmpty())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is WelcomeFragment)
    }

    @Test
    fun avatarWithoutSubscriptionOpensTheOfferInstead() {
        // Without a subscription the avatar tap records "PremiumButton" as the offer place, logs a
        // "premium " message under LoggerApi and starts no activity for result.
        val activity = AppRun.launch()
        activity.fragment<PersonFragment>().requireView().findViewById<View>(R.id.person_avatar).performClick()
        assertEquals("PremiumButton", activity.ecosystem!!.purmanager.valueOfferPlace)
        assertTrue(ShadowLog.getLogsForTag("LoggerApi").any { it.msg.startsWith("premium ") })
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun avatarWithSubscriptionPicksTheCardsPhoto() {
        AppRun.setPaid(true, false)
        val activity = AppRun.launch()
        val card = activity.fragment<PersonFragment>()
        card.requireView().findViewById<View>(R.id.person_avatar).performClick()
        // With a subscription the avatar tap starts the crop activity under CropImage's request
        // code; feeding back RESULT_OK with a photo uri puts its string into the card's view
        // model.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, pick.requestCode)
        val photo = Uri.parse("content://media/external/images/media/7")
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        AppRun.idle()
        assertEquals(photo.toString(), card.viewModel.photo)
        // Saving through the tutorial's start button stores that photo string on the new person.
        activity.fillCard("Smith", "John")
        activity.click(R.id.start_button)
        assertEquals(photo.toString(), CardSteps.person("John").photo)
    }
}
