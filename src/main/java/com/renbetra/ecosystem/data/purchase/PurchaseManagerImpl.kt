/*
 * Asks SadPurchase for the subscription state and passes each answer to one listener: first
 * purchased or not, then the trial flag. The init, re-init and activity-result entry points each
 * send the same request, and every answer sets isPurchaseLoading to true, which nothing here sets
 * back.
 */
package com.renbetra.ecosystem.data.purchase

import android.app.Activity
import android.content.Intent
import com.obrinex.sadpurchase.SadPurchase

class PurchaseManagerImpl {

    interface OnSubscriptionListener {
        fun onSubscriptionNotPurchased()
        fun onSubscriptionPurchased()
        fun isTrialActive(trialActive: Boolean)
    }

    // True once the billing service has answered.
    var isPurchaseLoading = false
        private set
    var valueOfferPlace = ""
    var valueOfferSource = ""
    /**
     * One listener only; a later set replaces it, and answers that arrive before any set reach no
     * one.
     */
    private var listener: OnSubscriptionListener? = null

    fun setOnPaymentListener(listener: OnSubscriptionListener) {
        this.listener = listener
    }

    fun initPurchaseManager(activity: Activity) = requestSubscriptionState()

    fun reInitPurchaseManager(activity: Activity) = requestSubscriptionState()

    fun offerActivityResult(requestCode: Int, data: Intent?) = requestSubscriptionState()

    // Prices are known once the billing service has answered.
    fun getPrice() = isPurchaseLoading

    private fun requestSubscriptionState() {
        SadPurchase.requestSubscriptionState { subscribed, trialActive ->
            isPurchaseLoading = true
            if (subscribed) listener?.onSubscriptionPurchased() else listener?.onSubscriptionNotPurchased()
            listener?.isTrialActive(trialActive)
        }
    }
}
