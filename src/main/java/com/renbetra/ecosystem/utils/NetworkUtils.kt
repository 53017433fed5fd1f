/*
 * True only if an active network exists and reports itself connected; no active network gives
 * false.
 */
package com.renbetra.ecosystem.utils

import android.content.Context
import android.net.ConnectivityManager

fun isInternetAvailable(context: Context) =
    (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
