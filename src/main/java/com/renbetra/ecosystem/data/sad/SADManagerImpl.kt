/*
 * Forwards full-screen show and close events from SadManager to one optional AdsCallback, and adds
 * thin helpers that switch the global ad status, send an analytics event and store a trial flag in
 * preferences.
 */
package com.renbetra.ecosystem.data.sad

import android.content.Context
import android.util.Log
import com.obrinex.analytics.Analytic
import com.obrinex.analytics.LoggerApi
import com.obrinex.preferences.PreferenceStorage
import com.obrinex.sadmanager.SadManager
import com.obrinex.sadmanager.support.SAdManagerStatus

class SADManagerImpl: SADManager() {

    private var mLoggerApi: LoggerApi? = null

    // interface for a callback
    interface AdsCallback {
        fun offerOpen(type: String)
        fun offerClose(type: String)
    }

    private var adsCallback: AdsCallback? = null

    /**
     * Registration runs during construction, so events can arrive before setAdsCallback is called;
     * until then they are only logged.
     */
    init {
        Log.e("Test", "INIT")
        SadManager.addSAdManagerListener(this)
    }

    fun postEvent(event: String) {
        // The logger is fetched again on every call, and a null result silently skips the event.
        mLoggerApi = Analytic.getLoggerApi()
        mLoggerApi?.logEvent(event)
    }

    fun disableAds() {
        SadManager.setAdStatus(SAdManagerStatus.Nothing)
    }

    fun enableAds() {
        SadManager.setAdStatus(SAdManagerStatus.AllElemets)
    }

    fun setAdsCallback(adsCallback: AdsCallback) {
        this.adsCallback = adsCallback
    }

    fun toggleTrial(isTrial: Boolean, context: Context) {
        Log.e("Test", "onPurchaseComplete")
        // For isTrial true this builds the string {"hasTrial": true } and stores it under the key
        // "trial".
        val jsonTrial = "{\"hasTrial\": $isTrial }"
        PreferenceStorage.putString(context, PreferenceStorage.CROSSPROMO_FS_ENVIRONMENT, "trial", jsonTrial)
    }

    override fun fullScreenContentWillAppear(type: String?, id: String?) {
        Log.e("Test", "OFFERS SHOW impl")
        // The safe call skips evaluating the argument, so a null type throws only when a callback
        // is set.
        adsCallback?.offerOpen(type!!)
    }

    override fun fullScreenContentDidDisappear(type: String?) {
        Log.e("Test", "OFFER CLOSE impl")
        adsCallback?.offerClose(type!!)
    }


}
