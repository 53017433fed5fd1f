/*
 * Robolectric tests drive the tree screen's controls: the floating menu that swaps between the
 * tree, list and pedigree views, the toolbar's rename and delete actions confirmed in a dialog,
 * the create-tree screen and the shop button. Each test starts the activity through AppRun and
 * acts through clicks or menu actions. It calls idle() so that queued work runs, then checks the
 * views and what storage holds.
 */
package com.quatadex.familylifetree

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.quatadex.familylifetree.AppRun.click
import com.quatadex.familylifetree.AppRun.fragment
import com.quatadex.familylifetree.AppRun.idle
import com.quatadex.familylifetree.AppRun.storage
import com.quatadex.familylifetree.ui.activity.MainActivity
import com.quatadex.familylifetree.ui.tree.main.create.CreateTreeFragment
import com.quatadex.familylifetree.ui.tree.main.list.presentation.view.FamilyListFragment
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.MainTreeFragment
import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view.FamilyPedigreeFragment
import com.quatadex.familylifetree.ui.tree.main.tree.view.FamilyTreeFragment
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
class TreeMenuTest {
    /**
     * Runs after each test and resets the paid state, so the subscription the shop test switches
     * on does not hide the shop button in later tests.
     */
    @After
    fun unpaid() = AppRun.setPaid(false, false)

    /**
     * Reads the tree name shown in the header; the checks compare it with the stored preference.
     */
    private fun MainActivity.name() = findViewById<TextView>(R.id.my_family_name_text).text.toString()
    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility

    @Test
    fun fabMenuSwapsTreeListAndPedigreeAndMainButtonKeepsTheLastChoice() {
        val activity = AppRun.tutorial()
        // Looks up the fragment in the tree container afresh on each call, so every assertion sees
        // the latest swap.
        fun view() = activity.supportFragmentManager.findFragmentById(R.id.container_tree_fragment)
        // Through Robolectric's shadow, gets the resource id that the main fab's current drawable
        // was created from.
        fun icon() = shadowOf(activity.findViewById<ImageView>(R.id.add_fab).drawable).createdFromResId
        assertTrue(view() is FamilyTreeFragment)
        // Opening the menu turns the main fab into a close icon and shows the option labels.
        activity.click(R.id.add_fab)
        assertEquals(R.drawable.ic_close, icon())
        assertEquals(View.VISIBLE, activity.shown(R.id.list_fab_text))
        // Picking the list swaps the fragment in and gives the main fab the list icon, with the
        // labels hidden again.
        activity.click(R.id.list_fab)
        assertTrue(view() is FamilyListFragment)
        assertEquals(R.drawable.ic_list_fab_black, icon())
        assertEquals(View.GONE, activity.shown(R.id.list_fab_text))
        // Opening and closing the menu restores the icon of the last choice (the list) rather than
        // a default one.
        activity.click(R.id.add_fab)
        activity.click(R.id.add_fab)
        assertEquals(R.drawable.ic_list_fab_black, icon())
        activity.click(R.id.add_fab)
        activity.click(R.id.pedigree_fab)
        assertTrue(view() is FamilyPedigreeFragment)
        assertEquals(R.drawable.ic_pedigree_fab_black, icon())
        activity.click(R.id.add_fab)
        activity.click(R.id.tree_fab)
        assertTrue(view() is FamilyTreeFragment)
        assertEquals(R.drawable.ic_tree_fab_black, icon())
    }

    @Test
    fun toolbarEditNamesTheTreeAndDeleteRemovesEveryPersonAndList() {
        val activity = AppRun.tutorial()
        val menu = activity.findViewById<Toolbar>(R.id.tree_toolbar).menu
        // Fires a toolbar item, types a name into the latest dialog when one is given, and presses
        // OK, with idle() after the menu action and again after OK.
        fun confirm(item: Int, name: String? = null) {
            menu.performIdentifierAction(item, 0)
            idle()
            val dialog = ShadowDialog.getLatestDialog()
            name?.let { dialog.findViewById<EditText>(R.id.alert_dialog_edit_text).setText(it) }
            dialog.findViewById<View>(R.id.dialog_ok_button).performClick()
            idle()
        }
        confirm(R.id.action_edit, "Oaks")
        assertEquals("Oaks", activity.name())
        assertEquals(Pair(R.drawable.theme_default_bg, "Oaks"), storage.getTreeInPreferences())
        // An empty name falls back to "My family", both on screen and in the stored preferences.
        confirm(R.id.action_edit, "")
        assertEquals("My family", activity.name())
        assertEquals("My family", storage.getTreeInPreferences().second)
        // Read before the delete so that the ids of its lists are still known afterwards.
        val you = Kin.you()
        // After delete, no persons or lists remain and the default tree is "". The screen then
        // shows the add tree button, hides the fab and disables edit.
        confirm(R.id.action_delete)
        assertTrue(storage.getAllPerson().isEmpty())
        assertNull(storage.getFamilyList(you.idClanList))
        assertNull(storage.getFamilyList(you.idSiblingList))
        assertEquals("", storage.getDefaultTree())
        assertEquals(View.VISIBLE, activity.shown(R.id.add_tree_button))
        assertEquals(View.INVISIBLE, activity.shown(R.id.add_fab))
        assertFalse(menu.findItem(R.id.action_edit).isEnabled)
    }

    @Test
    fun createTreeSavesTheNameWithTheDefaultThemeAndShowsIt() {
        val activity = AppRun.launch(firstLaunch = false)
        // Calling this directly with the main fragment opens the create screen without going
        // through a click.
        activity.onShowCreateTreeFragment(activity.fragment<MainTreeFragment>())
        idle()
        val screen = activity.fragment<CreateTreeFragment>().requireView()
        screen.findViewById<EditText>(R.id.tree_name_text).setText("Oaks")
        // After creating, the create fragment is gone, and the header shows the name and the
        // default theme image.
        screen.findViewById<View>(R.id.create_tree_button).performClick()
        idle()
        assertEquals(Pair(R.drawable.theme_default_bg, "Oaks"), storage.getTreeInPreferences())
        assertEquals("Oaks", activity.name())
        val theme = activity.findViewById<ImageView>(R.id.image_theme)
        assertEquals(View.VISIBLE, theme.visibility)
        assertEquals(R.drawable.theme_default_bg, shadowOf(theme.drawable).createdFromResId)
        assertEquals(View.VISIBLE, activity.shown(R.id.add_tree_button))
        assertTrue(activity.supportFragmentManager.fragments.none { it is CreateTreeFragment })
    }

    @Test
    fun shopButtonOpensThePremiumOfferAndHidesOnceSubscribed() {
        val activity = AppRun.launch(firstLaunch = false)
        activity.click(R.id.shop_button)
        // The click records "PremiumButton" as the place the offer came from.
        assertEquals("PremiumButton", activity.ecosystem!!.purmanager.valueOfferPlace)
        // LoggerApi logs the event and its params joined by a space, so a message starting with
        // "premium " means an event named "premium" was sent.
        assertTrue(ShadowLog.getLogsForTag("LoggerApi").any { it.msg.startsWith("premium ") })
        assertEquals(View.VISIBLE, activity.shown(R.id.shop_button))
        // The paid state takes effect here only through a fresh launch; the activity already open
        // is not checked again.
        AppRun.setPaid(true, false)
        assertEquals(View.GONE, AppRun.launch(firstLaunch = false).shown(R.id.shop_button))
    }
}
