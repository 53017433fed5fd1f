/*
 * A list row wrapping one Person, reported as the item view type.
 */
package com.quatadex.familylifetree.data.model.item

import com.quatadex.familylifetree.data.model.Person

class Item(var person: Person) : ListItem {

    override val itemType: Int
        get() = ListItem.ITEM_TYPE
}
