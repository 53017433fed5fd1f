/*
 * A list row marking one generation, reported as the header view type.
 */
package com.quatadex.familylifetree.data.model.item

class Header(var generation: Int) : ListItem {

    override val itemType: Int
        get() = ListItem.HEADER_TYPE
}
