/*
 * Gives a do-nothing base implementation of the SadManager listener interface, so subclasses
 * override only the ad callbacks they need. Every body is empty except the full-screen close
 * handler, which writes an error-level log line that a subclass overriding it without calling
 * super will drop.
 */
package com.renbetra.ecosystem.data.sad

import android.util.Log
import android.view.View
import com.obrinex.sadmanager.SAdManagerListener

/**
 * Declared open, not abstract, so it can also be registered directly and will then ignore every
 * event except the logged close.
 */
open class SADManager: SAdManagerListener {

    override fun standardBannerIsReadyToShow(view: View?, params: MutableMap<String, Any?>?) {
    }

    override fun standardBannerCloseButtonClicked() {
    }

    override fun rewardedVideoIsReadyToShow() {
    }

    override fun rewardedVideoWillAppear() {
    }

    override fun rewardedVideoDidDisappear(rewarded: Boolean) {
    }

    override fun rewardedVideoIsFailedToShow(error: RuntimeException?) {
    }

    override fun fullScreenContentWillAppear(type: String?, id: String?) {
    }

    override fun fullScreenContentDidDisappear(type: String?) {
        Log.e("Test", "OFFERS SHOW")
    }

    override fun contentViewIsFailedToShow(place: String?, error: RuntimeException?) {
    }

    override fun nativeContentNeedClose(place: String?) {
    }

    override fun nativeContentDidDisappear(place: String?) {
    }

    override fun nativeCloseButtonClicked(place: String?) {
    }

    override fun nativeContentIsReadyToShow(places: MutableList<String>?) {
    }

    override fun contentIsReady(contents: MutableList<MutableMap<String, MutableMap<String, Any?>>>?) {
    }

    override fun nativeContentWillAppear(place: String?) {
    }

}
