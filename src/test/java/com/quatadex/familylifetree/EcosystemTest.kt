/*
 * Robolectric tests of the purchase, ad and offer hooks as the app sees them. The first follows an
 * unpaid launch through the splash and welcome while offers open and close, checking the logged
 * offer events; the second checks the launch screen, the privacy URL and that a paid answer
 * reaches a registered listener.
 */
package com.quatadex.familylifetree

import android.content.Context
import com.obrinex.launchscreen.LaunchScreenManager
import com.obrinex.sadmanager.SadManager
import com.obrinex.sadmanager.support.SAdManagerStatus
import com.quatadex.familylifetree.ui.splash.SplashFragment
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.MainTreeFragment
import com.quatadex.familylifetree.ui.tutorial.presentation.view.WelcomeFragment
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import com.renbetra.ecosystem.R as EcosystemR

@RunWith(RobolectricTestRunner::class)
class EcosystemTest {
    @After
    fun unpaid() = AppRun.setPaid(false, false)

    @Test
    fun unpaidStateAndOfferEventsDuringTheSplashAndAfter() {
        val app = AppRun.app
        // Built directly, not through AppRun.launch, so the test can look in before the splash
        // runs out.
        val activity = Robolectric.buildActivity(JavaActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        fun screen() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        val ecosystem = activity.ecosystem!!
        // The flag is stored as false right after setup, not merely absent.
        assertEquals(false, app.getSharedPreferences("ecosystem", Context.MODE_PRIVATE).all["subscription_purchased"])
        assertEquals(SAdManagerStatus.AllElemets, SadManager.getAdStatus())
        // A short idle lets the first subscription answer arrive.
        AppRun.idle(100)
        assertEquals(false, ecosystem.isTrialActive().value)
        // The SadManager listener registered last, used to play offer events by hand.
        val sdk = SadManager.getListeners().last()
        sdk.fullScreenContentWillAppear("start_offer", "1")
        // While start_offer shows, the splash stays past its 5 seconds; closing the offer moves on
        // to the welcome.
        AppRun.idle(6000)
        assertTrue(screen() is SplashFragment)
        sdk.fullScreenContentDidDisappear("start_offer")
        AppRun.idle()
        assertTrue(screen() is WelcomeFragment)
        // With a place set, the next offer logs it; for start_offer, set without one, place
        // repeats the source.
        ecosystem.setOfferPlace("PremiumButton")
        sdk.fullScreenContentWillAppear("premium_offer", "2")
        assertEquals("premium_offer", ecosystem.purmanager.valueOfferSource)
        sdk.fullScreenContentDidDisappear("premium_offer")
        assertEquals(listOf("offer_Show {source=start_offer, place=start_offer}", "offer_Close {source=start_offer, place=start_offer}",
            "offer_Show {source=premium_offer, place=PremiumButton}", "offer_Close {source=premium_offer, place=PremiumButton}"),
            ShadowLog.getLogsForTag("LoggerApi").map { it.msg }.filter { it.startsWith("offer_") })
        // A second launch with the same intent, after another offer opens and closes, lands on the
        // tree screen.
        val again = Robolectric.buildActivity(JavaActivity::class.java, activity.intent).setup().get()
        SadManager.getListeners().last().apply { fullScreenContentWillAppear("premium_offer", "3"); fullScreenContentDidDisappear("premium_offer") }
        AppRun.idle(6000)
        assertTrue(again.supportFragmentManager.findFragmentById(R.id.fragment_container) is MainTreeFragment)
    }

    @Test
    fun launchScreenPrivacyUrlAndPurchaseListener() {
        val activity = AppRun.launch()
        val ecosystem = activity.ecosystem!!
        ecosystem.callLaunchScreen(activity)
        val launchScreen = LaunchScreenManager.getCustomFragment()
        assertEquals(listOf(EcosystemR.layout.layout_launch_screen, EcosystemR.id.progressBar),
            listOf(launchScreen.layoutId, launchScreen.progressBarId))
        // The privacy URL is main_privacy_domain from the app's JSON.
        assertEquals(JSONObject(SsdApplication.appJson).getString("main_privacy_domain"), ecosystem.getPrivacyUrl())
        val told = mutableListOf<Boolean>()
        ecosystem.registerPurchaseListener { told += it }
        AppRun.setPaid(true, true)
        // Setting both flags and asking again makes the listener hear one true.
        ecosystem.reInitPurchaseManager(activity)
        AppRun.idle()
        assertEquals(listOf(true), told)
        assertTrue(ecosystem.isSubscriptionPurchased())
        // A subscription switches ads to Nothing and reports the trial as active.
        assertEquals(SAdManagerStatus.Nothing, SadManager.getAdStatus())
        assertEquals(true, ecosystem.isTrialActive().value)
    }
}
