/*
 * Drives the family list and the pedigree screens under Robolectric on a 480dp by 1600dp window.
 * The list test starts from the seeded partner-and-son family, reads the RecyclerView children as
 * header or name texts, then uses each row's add, edit, open and delete controls and checks stored
 * persons through the Kin lookups. The pedigree test starts from the tutorial family, reads the
 * pedigree columns card by card, fills an empty slot to add a grandfather, then opens and deletes
 * the mother card. After every click the tests call idle before reading views or storage again.
 */
package com.quatadex.familylifetree

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.quatadex.familylifetree.AppRun.click
import com.quatadex.familylifetree.AppRun.fillCard
import com.quatadex.familylifetree.AppRun.fragment
import com.quatadex.familylifetree.AppRun.idle
import com.quatadex.familylifetree.AppRun.saveCard
import com.quatadex.familylifetree.CardSteps.clickMenu
import com.quatadex.familylifetree.Kin.choices
import com.quatadex.familylifetree.Kin.get
import com.quatadex.familylifetree.Kin.named
import com.quatadex.familylifetree.Kin.partnerAndSon
import com.quatadex.familylifetree.Kin.pedigree
import com.quatadex.familylifetree.Kin.you
import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.activity.MainActivity
import com.quatadex.familylifetree.ui.info.presentation.view.InfoFragment
import com.quatadex.familylifetree.ui.person.presentation.view.PersonFragment
import com.quatadex.familylifetree.ui.tree.main.list.presentation.view.FamilyListFragment
import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view.FamilyPedigreeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h1600dp")
class ListAndPedigreeTest {
    /**
     * Presses OK on the latest dialog, which is the confirmation raised by a delete control, then
     * waits through idle(1000) before the caller reads storage or rows again.
     */
    private fun confirm() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_ok_button).performClick()
        idle(1000)
    }

    /**
     * Reads the person from the topmost fragment's arguments, looking under "EditPerson" first and
     * then under "person"; null when that fragment has no arguments bundle or neither key holds a
     * Person.
     */
    private fun MainActivity.opened(): Person? = supportFragmentManager.fragments.last().arguments
        ?.let { it.getParcelable<Person>("EditPerson") ?: it.getParcelable("person") }

    @Test
    fun listShowsCorrectedGenerationHeadersAndRowsThatAddEditInfoAndDelete() {
        val activity = partnerAndSon()
        activity.click(R.id.add_fab)
        activity.click(R.id.list_fab)
        // Looked up on every call, so it follows whichever FamilyListFragment is current after the
        // card screens are closed.
        fun list() = activity.fragment<FamilyListFragment>().requireView().findViewById<RecyclerView>(R.id.family_tree_list)
        // A child is either a header holding item_header_text or a person row holding
        // item_family_name; blank texts are dropped, so the result is headers and names in screen
        // order. Only laid-out children are read, so the window height bounds what this sees.
        fun rows() = list().children.map {
            (it.findViewById<TextView>(R.id.item_header_text) ?: it.findViewById(R.id.item_family_name)).text.toString()
        }.filter { it.isNotBlank() }.toList()
        val you = you()
        val dad = get(you.father)
        assertEquals("Generation 1", rows()[0])
        assertEquals("Smith Tom ", rows()[1])
        assertEquals("Generation 2", rows()[2])
        // Order within a generation is not asserted, so the two names of generations 2 and 3 are
        // compared as sets.
        assertEquals(setOf("Smith SmithName ", "Green Ann "), rows().subList(3, 5).toSet())
        assertEquals("Generation 3", rows()[5])
        assertEquals(setOf("Smith SmithName ", "Brown BrownName "), rows().subList(6, 8).toSet())
        assertEquals(8, rows().size)
        // Matches the name text exactly, trailing space included, and clicks the view with the
        // given id inside that row; parent_layout taps the row itself.
        fun press(name: String, id: Int) {
            list().children.first { it.findViewById<TextView>(R.id.item_family_name)?.text == name }
                .findViewById<View>(id).performClick()
            idle()
        }
        press("Brown BrownName ", R.id.item_family_add)
        // The add control on the mother row offers these four relations; the dialog is dismissed
        // without choosing one.
        assertEquals(listOf("Father", "Mother", "Son", "Daughter"), choices())
        ShadowDialog.getLatestDialog().dismiss()
        // Sets the name on the open card, saves it and checks that the list now has a Brown row
        // with that name; the current rows are the assertion message.
        fun rename(name: String) {
            activity.fragment<PersonFragment>().requireView().findViewById<EditText>(R.id.person_name_text).setText(name)
            activity.saveCard()
            assertTrue(rows().toString(), "Brown $name " in rows())
        }
        press("Brown BrownName ", R.id.item_family_edit)
        assertTrue(activity.supportFragmentManager.fragments.last() is PersonFragment)
        assertEquals(you.mother, activity.opened()!!.id)
        rename("Bea")
        // Tapping the row body opens InfoFragment instead; its toolbar's first menu item opens the
        // card again, so rename runs a second time from there.
        press("Brown Bea ", R.id.parent_layout)
        assertTrue(activity.supportFragmentManager.fragments.last() is InfoFragment)
        assertEquals(you.mother, activity.opened()!!.id)
        activity.fragment<InfoFragment>().requireView().findViewById<Toolbar>(R.id.person_toolbar).clickMenu()
        rename("Eve")
        press("Brown Eve ", R.id.item_family_edit)
        activity.fragment<PersonFragment>().requireView().findViewById<View>(R.id.toolbar_delete).performClick()
        confirm()
        // Deleting the mother keeps a record under her id with an empty family, and generation 3
        // is left with the Smith row only, while the father's record is untouched.
        assertEquals("", get(you.mother).family)
        assertEquals(listOf("Smith SmithName "), rows().subList(6, rows().size))
        assertEquals("Smith", get(dad.id).family)
        press("Smith Tom ", R.id.item_family_delete)
        confirm()
        // Deleting the only generation 1 row also removes its header, leaving the two other
        // headers.
        assertEquals(listOf("Generation 2", "Generation 3"), rows().filter { it.startsWith("Generation") })
    }

    @Test
    fun pedigreeColumnsHoldAncestorsAndEmptySlotsAddParentsShowInfoAndDelete() {
        val activity = AppRun.tutorial()
        activity.click(R.id.add_fab)
        activity.click(R.id.pedigree_fab)
        // Each column is a list of card views, column 0 holding the person and each next column
        // the ancestors of the previous one.
        fun columns() = activity.pedigree()
        // An empty slot shows its add label in item_add_father_text for both father and mother
        // slots; a filled card shows the shortened name.
        fun text(card: View) = if (card.findViewById<View>(R.id.empty_card).visibility == View.VISIBLE)
            card.findViewById<TextView>(R.id.item_add_father_text).text.toString()
        else card.findViewById<TextView>(R.id.item_tree_name_person).text.toString()
        // Column 2 holds four empty slots alternating father and mother, one pair per parent.
        assertEquals(listOf(listOf("Smith S. "), listOf("Smith S. ", "Brown B. "),
            listOf("Add father", "Add mother", "Add father", "Add mother")), columns().map { it.map(::text) })
        val lines = activity.fragment<FamilyPedigreeFragment>().requireView().findViewById<ImageView>(R.id.connection_image)
        assertTrue((lines.drawable as BitmapDrawable).bitmap.width > 0)

        // Slot 0 of column 2 is the father's father; filling it makes the new person generation 3,
        // position 0, and a fourth column appears.
        columns()[2][0].findViewById<View>(R.id.empty_card).performClick()
        idle()
        activity.fillCard("Smith", "Gus")
        activity.saveCard()
        idle()
        val gus = named("Gus")
        assertEquals(gus.id, get(you().father).father)
        assertEquals(listOf(3, 0), listOf(gus.generation, gus.position))
        assertEquals("Smith G. ", text(columns()[2][0]))
        assertEquals(4, columns().size)

        columns()[1][1].findViewById<View>(R.id.card_view).performClick()
        idle()
        assertEquals(you().mother, activity.opened()!!.id)
        // A long click comes before the card's delete button is pressed; after confirming, the
        // mother keeps her id with an empty family and her slot shows "Add mother" again.
        columns()[1][1].findViewById<View>(R.id.card_view).performLongClick()
        columns()[1][1].findViewById<View>(R.id.item_tree_delete_button).performClick()
        idle()
        confirm()
        assertEquals("", get(you().mother).family)
        assertEquals("Add mother", text(columns()[1][1]))
    }
}
