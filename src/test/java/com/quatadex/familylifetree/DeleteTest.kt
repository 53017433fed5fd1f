/*
 * Robolectric tests that delete persons from their tree cards and check what storage keeps. A
 * small deletion removes one person and unlinks it from sibling, clan and partner fields; deleting
 * Tom removes everyone below him, and deleting your father removes his side upward while his own
 * record stays, blanked, as your father.
 */
package com.quatadex.familylifetree

import android.view.View
import com.quatadex.familylifetree.AppRun.fillCard
import com.quatadex.familylifetree.AppRun.idle
import com.quatadex.familylifetree.AppRun.saveCard
import com.quatadex.familylifetree.AppRun.storage
import com.quatadex.familylifetree.Kin.addRelative
import com.quatadex.familylifetree.Kin.card
import com.quatadex.familylifetree.Kin.cardOrNull
import com.quatadex.familylifetree.Kin.get
import com.quatadex.familylifetree.Kin.named
import com.quatadex.familylifetree.Kin.partnerAndSon
import com.quatadex.familylifetree.Kin.press
import com.quatadex.familylifetree.Kin.you
import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DeleteTest {
    @After
    fun unpaid() = AppRun.setPaid(false, false)

    private fun MainActivity.delete(p: Person) {
        card(p).findViewById<View>(R.id.card_view).performLongClick()
        press(p, R.id.item_tree_delete_button)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_ok_button).performClick()
        idle(1000)
    }

    /**
     * The id is the assertion message, so a failure names which person survived.
     */
    private fun gone(vararg ids: String) = ids.forEach { assertNull(it, storage.getPersonById(it)) }

    @Test
    fun deleteButtonOnTreeCardAsksThenRemovesALaterSibling() {
        val activity = AppRun.tutorial()
        val bob = activity.addRelative(you(), "Brother", "Bob")
        activity.delete(bob)
        gone(bob.id)
        val you = you()
        // Your sibling list shrinks back to only you, and Bob leaves the clan list.
        assertEquals(listOf(you.id), storage.getFamilyList(you.idSiblingList))
        assertEquals(null, storage.getFamilyList(you.idClanList)!!.find { it == bob.id })
        // Deleting a sibling leaves the shared mother untouched.
        assertEquals("Brown", get(you.mother).family)
        assertNull(activity.cardOrNull(bob))
        assertNotNull(activity.cardOrNull(you))
        activity.addRelative(you, "Partner", "Ann", "Green")
        val tom = activity.addRelative(you, "Son", "Tom")
        activity.delete(named("Ann"))
        activity.delete(tom)
        // With Ann and Tom gone, a new partner Ada still takes your partner field.
        assertEquals(activity.addRelative(you, "Partner", "Ada", "Black").id, get(you.id).partner)
    }

    @Test
    fun deletionTakesClanCreatorWholeWalksDownFromALowerGenerationAndOverwritesAFirstSibling() {
        // Paid, since AddRelativeTest shows a family of five opens the offer instead of a card.
        AppRun.setPaid(true, false)
        val activity = partnerAndSon()
        val tom = named("Tom")
        val kate = activity.addRelative(tom, "Partner", "Kate", "White")
        val lily = activity.addRelative(get(tom.id), "Daughter", "Lily")
        // below Lily, who is not Tom's last child: her partner Leo, their daughter Mia and Mia's partner Oz
        val leo = activity.addRelative(lily, "Partner", "Leo", "Gray")
        val mia = activity.addRelative(get(lily.id), "Daughter", "Mia")
        val oz = activity.addRelative(mia, "Partner", "Oz", "Blue")
        val max = activity.addRelative(get(tom.id), "Son", "Max")
        val father = get(you().father)
        // Adds Gus as father of your father's father and Gwen as mother of your father's mother,
        // through the empty parent slots on their cards.
        for ((slot, name) in listOf(R.id.item_tree_add_father to "Gus", R.id.item_tree_add_mother to "Gwen")) {
            activity.press(get(if (name == "Gus") father.father else father.mother), slot)
            activity.fillCard("Smith", name)
            activity.saveCard()
            idle()
        }
        // Hugo is your father's brother.
        val uncle = activity.addRelative(get(father.id), "Brother", "Hugo")
        val gus = named("Gus")
        val gwen = named("Gwen")

        val ann = named("Ann")
        activity.delete(ann)
        gone(ann.id)
        // Deleting Ann clears both your partner field and Tom's mother, and Tom's card stays.
        assertEquals(listOf("", ""), listOf(you().partner, get(tom.id).mother))
        assertNotNull(activity.cardOrNull(get(tom.id)))
        val ada = activity.addRelative(you(), "Partner", "Ada", "Black")
        // A new partner fills both slots and takes your child list as her own.
        assertEquals(listOf(ada.id, ada.id, you().idChildList), listOf(you().partner, get(tom.id).mother, ada.idChildList))

        activity.delete(get(tom.id))
        // Tom goes with his partner, all his descendants and their partners.
        gone(tom.id, kate.id, lily.id, leo.id, mia.id, oz.id, max.id)
        assertEquals(emptyList<String>(), storage.getFamilyList(you().idChildList))
        assertEquals(null, storage.getFamilyList(you().idClanList)!!.find { it == tom.id })

        // Deleting your father removes his brother, the grandparents' added parents and whatever
        // parent ids Gus and Gwen held.
        activity.delete(get(father.id))
        gone(uncle.id, gus.id, gwen.id, gus.father, gus.mother, gwen.father, gwen.mother)
        val blank = get(father.id)
        // His record stays as your father, blanked, with you as his only child.
        assertEquals(listOf("", "", "", ""), listOf(blank.family, blank.name, blank.father, blank.idSiblingList))
        assertEquals(you().id, storage.getFamilyList(blank.idChildList)!!.single())
        // Your mother's side is left as it was.
        assertEquals("Brown", get(you().mother).family)
        assertNotNull(activity.cardOrNull(you()))
    }
}
