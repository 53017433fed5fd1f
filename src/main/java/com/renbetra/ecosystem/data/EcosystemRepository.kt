/*
 * Links subscription state to ad display and trial state. Construction registers a payment
 * listener and an ads callback. Purchase events then set the ad status, save the purchased flag in
 * sharedPref and post the trial flag to LiveData. Offer open and close events are logged with the
 * current offer place. Most other methods hand work straight to the purchase manager, the ad
 * helper or sharedPref.
 */
package com.renbetra.ecosystem.data

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obrinex.launchscreen.LaunchScreenManager
import com.obrinex.launchscreen.ui.CustomLayout
import com.obrinex.sadmanager.SadManager
import com.obrinex.sadmanager.support.SAdManagerStatus
import com.renbetra.ecosystem.R
import com.renbetra.ecosystem.data.gdpr.GDPRManager
import com.renbetra.ecosystem.data.purchase.PurchaseManagerImpl
import com.renbetra.ecosystem.data.sad.SADManagerImpl

class EcosystemRepository(
    private val sharedPref: SharedPref,
    private val purchaseManagerImpl: PurchaseManagerImpl,
    private val sAdManagerHelper: SADManagerImpl,
    private val gdprManager: GDPRManager,
    private val context: Context
)  {
    /**
     * Starts false until the purchase manager reports the trial state, and callers only see it as
     * read-only LiveData through isTrialActive().
     */
    private val _isTrialActive = MutableLiveData(false)
    /**
     * Public handle on the same purchase manager, which the ads callback uses to read the offer
     * place and to store the offer source.
     */
    val purmanager: PurchaseManagerImpl = purchaseManagerImpl

    /**
     * Runs during construction, so both the listener and the default ads callback are in place
     * before any purchase or ad event.
     */
    init {
        setOnPaymentListener()
        setAdsCallback()
    }

    fun isPurchaseLoad() = purchaseManagerImpl.isPurchaseLoading

    /**
     * The ads callback reads this value later as the place that offer_Show and offer_Close events
     * are logged with.
     */
    fun setOfferPlace(value: String) {
        purchaseManagerImpl.valueOfferPlace = value
    }
    fun getPrivacyUrl(): String = gdprManager.privacyUrl
    fun getTosUrl(): String = gdprManager.tosUrl
    fun initPurchaseManager(activity: Activity){
        purchaseManagerImpl.initPurchaseManager(activity)
    }

    private fun setOnPaymentListener(){
        purchaseManagerImpl.setOnPaymentListener(object : PurchaseManagerImpl.OnSubscriptionListener{
            // The flag is saved first and ads are toggled after, so sharedPref and SadManager
            // already agree when the helper is called.
            override fun onSubscriptionNotPurchased() {
                setSubscriptionPurchased(false)
                enableAds()
            }
            override fun onSubscriptionPurchased() {
                setSubscriptionPurchased(true)
                disableAds()
            }

            // Uses postValue, so this may run off the main thread, and observers get the value
            // later on the main thread.
            override fun isTrialActive(trialActive: Boolean) {
                toggleTrial(trialActive)
                //set observer variable
                _isTrialActive.postValue(trialActive)
            }

        })
    }

    private fun offerActivityResult(requestCode: Int, data: Intent?){
        purchaseManagerImpl.offerActivityResult(requestCode, data)
    }

    fun logEventByName(event: String) {
        sAdManagerHelper.postEvent(event)
    }

    private fun disableAds() {
        sAdManagerHelper.disableAds()
    }

    private fun enableAds() {
        sAdManagerHelper.enableAds()
    }

    fun toggleTrial(isTrial: Boolean) {
        sAdManagerHelper.toggleTrial(isTrial, context)
    }

    fun isTrialActive(): LiveData<Boolean> {
        return _isTrialActive
    }

    fun setAdsCallback(adsCallback: SADManagerImpl.AdsCallback) {
        sAdManagerHelper.setAdsCallback(adsCallback)
    }

    fun setAdsCallback() {
        sAdManagerHelper.setAdsCallback(object : SADManagerImpl.AdsCallback {
            override fun offerOpen(type: String) {
                // The source is stored only after logging, so the logged event uses the place set
                // through setOfferPlace.
                logEvent("offer_Show", type,purmanager.valueOfferPlace)
                purmanager.valueOfferSource = type
            }
            override fun offerClose(type: String) {
                logEvent("offer_Close", type,purmanager.valueOfferPlace)
                purmanager.valueOfferSource = type
            }
        })
    }

    /**
     * For example, true sets SadManager to Nothing and false sets it to AllElemets, and the flag
     * is then saved for isSubscriptionPurchased to read.
     */
    fun setSubscriptionPurchased(purchased: Boolean) {
        if (purchased) {
            SadManager.setAdStatus(SAdManagerStatus.Nothing)
        } else {
            SadManager.setAdStatus(SAdManagerStatus.AllElemets)
        }
        sharedPref.setSubscriptionPurchased(purchased)
    }

    fun isSubscriptionPurchased(): Boolean {
        return sharedPref.getSubscriptionPurchased()
    }

    fun registerPurchaseListener(subscriptionPurchased: PurchasedCallback) {
        sharedPref.registerPurchaseListener(subscriptionPurchased)
    }

    fun unregisterPurchaseListener() {
        sharedPref.unregisterPurchaseListener()
    }

    fun reInitPurchaseManager(activity: Activity) {
        purchaseManagerImpl.reInitPurchaseManager(activity)
    }

    fun getPrice(): Boolean{
        return purchaseManagerImpl.getPrice()
    }

    /**
     * Any exception from installing the custom launch layout is printed and swallowed, so the
     * caller carries on.
     */
    fun callLaunchScreen(context: Context){
        try {

            LaunchScreenManager.setCustomFragment(object : CustomLayout(
                context,
                context,
                R.layout.layout_launch_screen,
                R.id.progressBar
            ) {})
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Only turns off ads; it neither saves the purchased flag nor changes the SadManager status.
     */
    fun testBuy() {
        disableAds()
    }
}
