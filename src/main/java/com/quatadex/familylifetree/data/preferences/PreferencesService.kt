/*
 * Opens the app-private SharedPreferences file named by NAME, which the preference module reads
 * and writes.
 */
package com.quatadex.familylifetree.data.preferences

import android.content.Context
import android.content.SharedPreferences

class PreferencesService(context: Context) {
    private val NAME = "base"

    val preferences: SharedPreferences?

    init {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
    }
}
