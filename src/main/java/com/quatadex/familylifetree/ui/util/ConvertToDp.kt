/*
 * Scales dp to px by the display density and back: at density 2.0, 8 dp is 16 px.
 */
package com.quatadex.familylifetree.ui.util

import android.content.Context

object ConvertToDp {
    fun convertDpToPixel(dp: Float, context: Context) = dp * context.resources.displayMetrics.density
    fun convertPxToDp(px: Int, context: Context) = px / context.resources.displayMetrics.density
}

typealias ConvertToPx = ConvertToDp
