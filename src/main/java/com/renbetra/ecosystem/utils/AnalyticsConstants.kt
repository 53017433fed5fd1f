/*
 * String constants for analytics event names, one report name and report parameter keys, grouped
 * by the comments between them.
 */
package com.renbetra.ecosystem.utils

const val START_SESSION = "Start_Session"
const val END_SESSION = "End_Session"
const val SETTINGS = "settings"
const val IAP_BUY = "IAP_buy"
const val IAP_BUY_CANCEL = "IAP_buy_cancel"
const val IAP_BUY_ERROR = "IAP_buy_error"
const val IAP_BUY_SUCCESS = "IAP_buy_success"
const val OFFER_SHOW = "offer_Show"
const val OFFER_CLOSE = "offer_Close"

// report constants
const val INIT_BALANCE = "Init_Balance"

// report params
const val KEY_SOURCE = "source"
const val KEY_NAME = "name"
const val KEY_PLACE = "place"
const val START_OFFER = "start_offer"
const val BLOCK_FX = "effects"
const val THEME = "theme"
/**
 * Holds the same value, "premium", as PREMIUM_CLICK in the ecosystem constants.
 */
const val PREMIUM = "premium"
const val DVR = "dvr"
