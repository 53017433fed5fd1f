package com.quatadex.familylifetree

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.quatadex.familylifetree.AppRun.click
import com.quatadex.familylifetree.AppRun.fillCard
import com.quatadex.familylifetree.AppRun.fragment
import com.quatadex.familylifetree.AppRun.saveCard
import com.quatadex.familylifetree.CardSteps.addRelative
import com.quatadex.familylifetree.ui.activity.MainActivity
import com.quatadex.familylifetree.ui.info.presentation.view.InfoFragment
import com.quatadex.familylifetree.ui.info.presentation.view.adapter.RelativesAdapter
import com.quatadex.familylifetree.ui.person.presentation.view.PersonFragment
import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view.FamilyPedigreeFragment
import com.quatadex.familylifetree.ui.tree.main.tree.view.FamilyTreeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Shared steps of these tests: a family seeded through the tutorial and relatives added through their cards. */
internal object CardSteps {
    val noUpdate = object : FamilyPedigreeFragment.UpdateFragment { override fun updateFragment() {} }

    /** Tutorial: John Smith, his father Adam Smith, his mother Eve Brown (maiden name Grey); ends on the tree. */
    fun family(): MainActivity = AppRun.launch().apply {
        for ((family, name) in listOf("Smith" to "John", "Smith" to "Adam", "Brown" to "Eve")) {
            fillCard(family, name)
            if (name == "Eve") fragment<PersonFragment>().requireView()
                .findViewById<EditText>(R.id.person_maiden_name_text).setText("Grey")
            click(R.id.start_button)
        }
        AppRun.idle(2000)
    }

    fun person(name: String) = AppRun.storage.getAllPerson().single { it.name == name }

    /** Opens the kinship card the way the tree's kinship sheet does, fills and saves it. */
    fun MainActivity.addRelative(label: Int, of: String, family: String, name: String) {
        onShowCreateCardFragment(getString(label), person(of), noUpdate)
        AppRun.idle()
        fillCard(family, name)
        saveCard()
    }

    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /** Taps the tree card whose label starts with [label] and returns the info screen it opens. */
    fun MainActivity.openInfo(label: String): InfoFragment {
        fragment<FamilyTreeFragment>().requireView().all().first {
            it.id == R.id.item_tree_layout && it.findViewById<TextView>(R.id.item_tree_name_person).text.startsWith(label)
        }.findViewById<View>(R.id.card_view).performClick()
        AppRun.idle()
        return fragment()
    }

    /** The relatives list rows as (full name, relation label). */
    fun InfoFragment.rows(): List<Pair<String, String>> {
        val list = requireView().findViewById<RecyclerView>(R.id.info_relatives_list_person)
        val adapter = list.adapter as RelativesAdapter
        return (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, i) }.itemView.let {
                it.findViewById<TextView>(R.id.item_info_fio).text.toString() to
                    it.findViewById<TextView>(R.id.item_info_relative).text.toString()
            }
        }
    }

    fun Toolbar.clickNavigation() {
        (0 until childCount).map { getChildAt(it) }.first { it is ImageButton && it.drawable == navigationIcon }.performClick()
        AppRun.idle()
    }

    fun Toolbar.clickMenu() {
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        AppRun.idle()
    }
}

@RunWith(RobolectricTestRunner::class)
class PersonLinksTest {
    @Test
    fun kinshipCardsLinkPartnerChildAndParent() {
        val activity = CardSteps.family()
        val eveBefore = CardSteps.person("Eve")
        activity.addRelative(R.string.partner, "John", "Doe", "Mary")
        activity.addRelative(R.string.son, "John", "Smith", "Tom")
        activity.addRelative(R.string.father, "Eve", "Brown", "George")
        val (john, adam, eve, mary) = listOf("John", "Adam", "Eve", "Mary").map(CardSteps::person)
        val (tom, george) = listOf("Tom", "George").map(CardSteps::person)
        val storage = AppRun.storage
        // partner: linked both ways, own clan, placeholder parents one generation up in her clan
        assertEquals(listOf(john.id, mary.id, mary.id, false), listOf(mary.partner, john.partner, mary.idClanList, mary.isMale))
        for ((id, relation) in listOf(mary.father to R.string.father, mary.mother to R.string.mother)) {
            val parent = storage.getPersonById(id)!!
            assertEquals(listOf(activity.getString(relation), "", mary.id, mary.generation + 1),
                listOf(parent.relative, parent.family, parent.idClanList, parent.generation))
            assertEquals(listOf(mary.id), storage.getFamilyList(parent.idChildList))
        }
        // son: John and Mary as parents, their shared child list, John's clan
        assertEquals(listOf(john.id, mary.id, john.generation - 1, john.idClanList, john.idChildList, john.idChildList),
            listOf(tom.father, tom.mother, tom.generation, tom.idClanList, tom.idSiblingList, mary.idChildList))
        assertEquals(listOf(tom.id), storage.getFamilyList(john.idChildList))
        // father of Eve: takes her placeholder's id, twice her position, her mother placeholder as partner
        assertEquals(listOf(eveBefore.father, eve.generation + 1, 2 * eve.position, eve.mother, george.idChildList),
            listOf(george.id, george.generation, george.position, george.partner, eve.idSiblingList))
        assertEquals(listOf(eve.id), storage.getFamilyList(george.idChildList))
        assertEquals(listOf(4 * eve.position, 4 * eve.position + 1),
            listOf(george.father, george.mother).map { storage.getPersonById(it)!!.position })
        // each clan list holds every person of that clan, placeholder parents included
        for (clan in listOf(john.idClanList, mary.idClanList)) assertEquals(storage.getAllPerson()
            .filter { it.idClanList == clan }.map { it.id }.sorted(), storage.getFamilyList(clan)!!.sorted())
        assertTrue(listOf(john, adam, eve, tom, george).all { it.idClanList == john.idClanList })
    }
}
