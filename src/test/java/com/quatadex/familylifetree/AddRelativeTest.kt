/*
 * Robolectric tests that add relatives through the tree screen, plus Kin, the helpers they share
 * with DeleteTest. Kin reads persons straight from storage and finds views as a user would: a tree
 * card by id and label, the latest dialog's rows, the newest person card. Helpers that click then
 * run the main looper so posted work finishes before the next step. The tests check a new
 * brother's stored links and that, without a subscription, a family of five opens the offer
 * instead of a card.
 */
package com.quatadex.familylifetree

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.quatadex.familylifetree.AppRun.click
import com.quatadex.familylifetree.AppRun.fillCard
import com.quatadex.familylifetree.AppRun.fragment
import com.quatadex.familylifetree.AppRun.idle
import com.quatadex.familylifetree.AppRun.saveCard
import com.quatadex.familylifetree.AppRun.storage
import com.quatadex.familylifetree.Kin.addRelative
import com.quatadex.familylifetree.Kin.cardOrNull
import com.quatadex.familylifetree.Kin.choices
import com.quatadex.familylifetree.Kin.choose
import com.quatadex.familylifetree.Kin.get
import com.quatadex.familylifetree.Kin.named
import com.quatadex.familylifetree.Kin.partnerAndSon
import com.quatadex.familylifetree.Kin.pedigree
import com.quatadex.familylifetree.Kin.press
import com.quatadex.familylifetree.Kin.you
import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.activity.MainActivity
import com.quatadex.familylifetree.ui.person.presentation.view.PersonFragment
import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view.FamilyPedigreeFragment
import com.quatadex.familylifetree.ui.tree.main.tree.view.FamilyTreeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** Drives the tree screen's own views: cards, the kinship sheet and the new relative's card. */
internal object Kin {
    fun get(id: String) = storage.getPersonById(id)!!
    /**
     * single throws unless exactly one stored person has the relative label You.
     */
    fun you() = storage.getAllPerson().single { it.relative == "You" }
    /**
     * Names must be unique in storage, which is why every relative in these tests gets its own
     * name.
     */
    fun named(name: String) = storage.getAllPerson().single { it.name == name }
    fun MainActivity.tree(): ConstraintLayout =
        fragment<FamilyTreeFragment>().requireView().findViewById(R.id.constraint_layout_tree)
    /** A card's view id is the person's id, or, off the clan's root, shifted by 123 by sex; its name must match. */
    fun MainActivity.card(p: Person): View = p.id.toLong().toInt().let { i ->
        val name = if (p.name == "") p.family else "${p.family} ${p.name[0]}. "
        // The id must parse as a Long and is cut to Int; a male id 500 matches view 500 or 377, a
        // female one 500 or 623. Smith Bob must read "Smith B. ", with no name just "Smith"; no
        // match throws.
        tree().children.first {
            (it.id == i || it.id == if (p.isMale) i - 123 else i + 123) &&
                it.findViewById<TextView>(R.id.item_tree_name_person)?.text?.toString() == name
        }
    }
    /** The pedigree's columns, each a list of its cards. */
    fun MainActivity.pedigree() = fragment<FamilyPedigreeFragment>().requireView().findViewById<ViewGroup>(R.id.test_layout_tree)
        .children.map { (it as ViewGroup).children.map { slot -> (slot as ViewGroup).getChildAt(0) }.toList() }.toList()
    /**
     * Turns any failure of card, a missing view or an unparsable id, into null.
     */
    fun MainActivity.cardOrNull(p: Person) = runCatching { card(p) }.getOrNull()
    fun MainActivity.press(p: Person, id: Int) {
        card(p).findViewById<View>(id).performClick()
        idle()
    }
    /**
     * Reads the latest dialog's rows, from the kinship list if it has one, else from the status
     * list.
     */
    private fun rows(): List<View> {
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.kinship_list)
            ?: ShadowDialog.getLatestDialog().findViewById(R.id.status_list)
        return list.children.toList()
    }
    fun choices() = rows().map { it.findViewById<TextView>(R.id.item_dialog_text).text.toString() }
    /**
     * Clicks the first row whose label equals text; no such row throws.
     */
    fun choose(text: String) {
        rows().first { it.findViewById<TextView>(R.id.item_dialog_text).text == text }.performClick()
        idle()
    }
    /** Adds a relative of p through its tree card's add button and the kinship sheet. */
    fun MainActivity.addRelative(p: Person, relative: String, name: String, family: String = "Smith"): Person {
        press(p, R.id.item_tree_add_button)
        choose(relative)
        fillCard(family, name)
        saveCard()
        // A second wait after saveCard's own, so work the save posts has 2000 ms in all before the
        // lookup.
        idle(1000)
        return named(name)
    }
    /** The tutorial's family plus your partner Ann and your son Tom: five persons with a family. */
    fun partnerAndSon(): MainActivity = AppRun.tutorial().apply {
        // Ann comes before Tom, and DeleteTest shows Tom's mother field cleared once Ann goes, so
        // Tom is linked to her.
        addRelative(you(), "Partner", "Ann", "Green")
        // Five persons now: the tutorial's three plus Ann and Tom.
        addRelative(you(), "Son", "Tom")
    }
}

@RunWith(RobolectricTestRunner::class)
class AddRelativeTest {
    /**
     * Sets both SadPurchase flags back to false after each test; setPaid writes static fields,
     * which would otherwise carry into the next test.
     */
    @After
    fun unpaid() = AppRun.setPaid(false, false)

    @Test
    fun brotherFromTreeCardIsLinkedToParentsSiblingsAndClan() {
        val activity = AppRun.tutorial()
        val you = you()
        activity.press(you, R.id.item_tree_add_button)
        // The tutorial already gave You a father and a mother; the sheet offers exactly these
        // three labels, in this order.
        assertEquals(listOf("Brother", "Sister", "Partner"), choices())
        choose("Brother")
        val card = activity.fragment<PersonFragment>().requireView()
        assertEquals("Brother", card.findViewById<TextView>(R.id.toolbar_title).text.toString())
        activity.fillCard("Smith", "Bob")
        activity.saveCard()
        val bob = named("Bob")
        // you was read before Bob existed; a brother copies both parents and the generation and
        // shares your sibling and clan lists.
        assertEquals(you.father, bob.father)
        assertEquals(you.mother, bob.mother)
        assertEquals(you.generation, bob.generation)
        assertEquals(you.idSiblingList, bob.idSiblingList)
        // The shared list keeps insertion order: you first, then Bob.
        assertEquals(listOf(you.id, bob.id), storage.getFamilyList(bob.idSiblingList))
        assertEquals(you.idClanList, bob.idClanList)
        assertTrue(bob.id in storage.getFamilyList(you.idClanList)!!)
        assertNotNull(activity.cardOrNull(bob))
    }

    @Test
    fun withFivePersonsAndNoSubscriptionTheOfferOpensInsteadOfACard() {
        val activity = partnerAndSon()
        // Counts open cards and stored persons first, so the end can show that no attempt added
        // either.
        val cards = activity.supportFragmentManager.fragments.count { it is PersonFragment }
        val count = storage.getAllPerson().size
        // Three routes follow: Tom's add button with Brother, the empty father slot on your
        // grandfather's card, and an empty pedigree slot after the two fab clicks.
        activity.press(named("Tom"), R.id.item_tree_add_button)
        choose("Brother")
        activity.press(get(get(you().father).father), R.id.item_tree_add_father)
        activity.click(R.id.add_fab)
        activity.click(R.id.pedigree_fab)
        activity.pedigree()[2][0].findViewById<View>(R.id.empty_card).performClick()
        idle()
        assertEquals("addPerson", activity.ecosystem!!.purmanager.valueOfferPlace)
        // Three add_person lines under the LoggerApi tag, one per attempt.
        assertEquals(3, ShadowLog.getLogsForTag("LoggerApi").count { it.msg.startsWith("add_person ") })
        assertEquals(cards, activity.supportFragmentManager.fragments.count { it is PersonFragment })
        assertEquals(count, storage.getAllPerson().size)
    }

    @Test
    fun withFivePersonsAndASubscriptionTheCardOpens() {
        // Paid before launch, so the first subscription answer already reports a subscription.
        AppRun.setPaid(true, false)
        val activity = partnerAndSon()
        activity.press(named("Tom"), R.id.item_tree_add_button)
        choose("Brother")
        val card = activity.fragment<PersonFragment>().requireView()
        assertEquals("Brother", card.findViewById<TextView>(R.id.toolbar_title).text.toString())
        // No offer opened, so the place keeps its empty start value.
        assertEquals("", activity.ecosystem!!.purmanager.valueOfferPlace)
    }
}
