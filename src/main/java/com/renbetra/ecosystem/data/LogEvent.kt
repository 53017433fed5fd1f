/*
 * Sends an analytics event, putting source under KEY_SOURCE and item_name under KEY_PLACE only
 * when each is non-null; with neither, the map goes out empty.
 */
package com.renbetra.ecosystem.data

import com.obrinex.analytics.Analytic
import com.renbetra.ecosystem.utils.KEY_PLACE
import com.renbetra.ecosystem.utils.KEY_SOURCE

fun logEvent(event: String, source: String? = null, item_name: String? = null) {
    val params = mutableMapOf<String, String>()
    source?.let { params[KEY_SOURCE] = it }
    item_name?.let { params[KEY_PLACE] = it }
    Analytic.getLoggerApi().logEvent(event, params)
}
