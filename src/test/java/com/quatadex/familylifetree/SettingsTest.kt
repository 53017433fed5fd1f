/*
 * Opens settings from the tree on a later launch and checks the version text, that the privacy
 * item starts an ACTION_VIEW intent whose data is the "main_privacy_domain" value of
 * SsdApplication.appJson, and that the toolbar's navigation icon closes the settings fragment.
 */
package com.quatadex.familylifetree

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.quatadex.familylifetree.AppRun.click
import com.quatadex.familylifetree.AppRun.fragment
import com.quatadex.familylifetree.CardSteps.clickNavigation
import com.quatadex.familylifetree.ui.settings.SettingsFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Test
    fun settingsShowVersionOpenPrivacyPolicyAndClose() {
        val activity = AppRun.launch(firstLaunch = false)
        activity.click(R.id.settings_button)
        val settings = activity.fragment<SettingsFragment>().requireView()
        assertEquals("1.0.0", settings.findViewById<TextView>(R.id.settings_tree_version).text.toString())
        settings.findViewById<View>(R.id.private_policy).performClick()
        // The privacy item starts an activity instead of a fragment, so it is read from the shadow
        // activity's started intents.
        val privacy = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertEquals(JSONObject(SsdApplication.appJson).getString("main_privacy_domain"), privacy.dataString)
        settings.findViewById<Toolbar>(R.id.settings_tree_toolbar).clickNavigation()
        assertTrue(activity.supportFragmentManager.fragments.none { it is SettingsFragment })
    }
}
