/*
 * An id with an ordered list of strings; as a data class, two are equal when both parts match.
 */
package com.quatadex.familylifetree.data.model

data class ListFamily(val id: String, val family: List<String>)
