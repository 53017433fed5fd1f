/*
 * The common type for list rows, where itemType tells items (0) apart from headers (1).
 */
package com.quatadex.familylifetree.data.model.item

interface ListItem {

    val itemType: Int

    companion object {
        const val ITEM_TYPE = 0
        const val HEADER_TYPE = 1
    }

}
