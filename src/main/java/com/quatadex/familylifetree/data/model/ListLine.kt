/*
 * Groups persons under one generation number, in the order of the list.
 */
package com.quatadex.familylifetree.data.model

data class ListLine(val generation: Int, val person: List<Person>)
