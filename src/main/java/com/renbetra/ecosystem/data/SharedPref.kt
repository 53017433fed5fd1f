/*
 * Keeps one boolean, whether the subscription was bought, in the private ecosystem preferences
 * file, and reports changes of that key to at most one callback at a time.
 */
package com.renbetra.ecosystem.data

import android.content.Context
import android.content.SharedPreferences

private const val KEY_SUBSCRIPTION_PURCHASED = "subscription_purchased"

fun interface PurchasedCallback {
    fun onPurchased(purchased: Boolean)
}

class SharedPref(context: Context) {

    private val preferences = context.getSharedPreferences("ecosystem", Context.MODE_PRIVATE)
    // Held here because SharedPreferences keeps its listeners only weakly.
    private var listener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    fun setSubscriptionPurchased(purchased: Boolean) {
        preferences.edit().putBoolean(KEY_SUBSCRIPTION_PURCHASED, purchased).apply()
    }

    /**
     * False until a value has been stored.
     */
    fun getSubscriptionPurchased() = preferences.getBoolean(KEY_SUBSCRIPTION_PURCHASED, false)

    fun registerPurchaseListener(callback: PurchasedCallback) {
        // Removes any earlier listener first, so a second registration replaces the first instead
        // of adding to it.
        unregisterPurchaseListener()
        // Writes to other keys in the file are ignored; the callback gets the value read back from
        // the file.
        listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == KEY_SUBSCRIPTION_PURCHASED) callback.onPurchased(getSubscriptionPurchased())
        }
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    fun unregisterPurchaseListener() {
        listener?.let { preferences.unregisterOnSharedPreferenceChangeListener(it) }
        listener = null
    }
}
