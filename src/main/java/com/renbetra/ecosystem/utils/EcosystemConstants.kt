/*
 * Shared string keys for screen actions, subscription identifiers and place names, grouped as the
 * Places comment marks.
 */
package com.renbetra.ecosystem.utils

const val GO_TO_SCREEN = "go_to_screen"
const val ADD_PERSON = "add_person"
const val PREMIUM_CLICK = "premium"
const val ONE_MO_SUB = "1mon"
const val THREE_MON_SUB_SO = "3monso"
const val THREE_MON_SUB = "3mon"
const val YEAR_SUB = "1year"

// Places
const val ADD_PERSON_PLACE = "addPerson"
const val PREMIUM_PLACE = "PremiumButton"
