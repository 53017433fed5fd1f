/*
 * Checks the start path: a splash, then the tutorial on the first launch and the tree on later
 * launches and after recreation. The tutorial test fills three cards through start_button,
 * checking the stored person count and the page indicators, and ends on MainTreeFragment with the
 * second and third cards as father and mother. Skipping goes to the tree at once.
 */
package com.quatadex.familylifetree

import android.widget.ImageView
import com.quatadex.familylifetree.AppRun.click
import com.quatadex.familylifetree.AppRun.fillCard
import com.quatadex.familylifetree.AppRun.fragment
import com.quatadex.familylifetree.ui.splash.SplashFragment
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.MainTreeFragment
import com.quatadex.familylifetree.ui.tutorial.presentation.view.WelcomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * The fragment shown in fragment_container, which is what each check compares.
     */
    private fun screen(activity: com.quatadex.familylifetree.ui.activity.MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container)

    @Test
    fun splashThenTutorialOnFirstLaunchAndTreeLater() {
        val app = AppRun.app
        assertTrue(app is SsdApplication)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // JavaActivity is built directly with the launcher intent; after 4000 ms the splash still
        // shows, and after 2000 ms more the first launch shows WelcomeFragment.
        val activity = org.robolectric.Robolectric.buildActivity(JavaActivity::class.java, intent).setup().get()
        AppRun.idle(4000)
        assertTrue(screen(activity) is SplashFragment)
        AppRun.idle(2000)
        assertTrue(screen(activity) is WelcomeFragment)
        // A second activity counts as a later launch, so after the splash it shows
        // MainTreeFragment, and recreation keeps that screen instead of running the splash again.
        val again = org.robolectric.Robolectric.buildActivity(JavaActivity::class.java, intent).setup()
        AppRun.idle(6000)
        assertTrue(screen(again.get()) is MainTreeFragment)
        again.recreate()
        AppRun.idle()
        assertTrue(screen(again.get()) is MainTreeFragment)
    }

    @Test
    fun tutorialSavesOwnFatherAndMotherCardsThenShowsTree() {
        val activity = AppRun.launch()
        val welcome = activity.fragment<WelcomeFragment>().requireView()
        fun indicator(id: Int) = shadowOf((welcome.findViewById<ImageView>(id)).drawable).createdFromResId
        activity.fillCard("Smith", "John")
        activity.click(R.id.start_button)
        // Five persons are stored after the first card, and the indicator moves from page one to
        // page two.
        assertEquals(5, AppRun.storage.getAllPerson().size)
        assertEquals(R.drawable.indicator_selected, indicator(R.id.indicator_page_one))
        assertEquals(R.drawable.indicator_selecting, indicator(R.id.indicator_page_two))
        activity.fillCard("Smith", "Adam")
        activity.click(R.id.start_button)
        assertEquals(R.drawable.indicator_selecting, indicator(R.id.indicator_page_three))
        activity.fillCard("Brown", "Eve")
        activity.click(R.id.start_button)
        assertTrue(screen(activity) is MainTreeFragment)
        val persons = AppRun.storage.getAllPerson()
        // Seven persons after three cards; the father and mother ids of the first card now name
        // Adam and Eve.
        assertEquals(7, persons.size)
        val you = persons.single { it.name == "John" }
        assertEquals("Adam", AppRun.storage.getPersonById(you.father)!!.name)
        assertEquals("Eve", AppRun.storage.getPersonById(you.mother)!!.name)
    }

    @Test
    fun skipOpensTree() {
        val activity = AppRun.launch()
        // Skip goes straight to the tree without saving a card.
        activity.click(R.id.skip_button)
        assertTrue(screen(activity) is MainTreeFragment)
    }
}
