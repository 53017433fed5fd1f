/*
 * Defines one top-level integer constant, LIMIT_ADD_PERSON, equal to five.
 */
package com.quatadex.familylifetree.ui.util

const val LIMIT_ADD_PERSON = 5
