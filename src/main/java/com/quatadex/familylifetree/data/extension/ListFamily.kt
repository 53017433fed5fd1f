/*
 * Converts a stored family list to the plain model and back, keeping the id; toList copies the
 * entries in order.
 */
package com.quatadex.familylifetree.data.extension

import com.example.apartmentrent.data.extension.toRealmList
import com.quatadex.familylifetree.data.model.ListFamily
import com.quatadex.familylifetree.data.storage.`object`.ListFamilyRealmObject

fun ListFamilyRealmObject.toListFamily() = ListFamily(id, family.toList())

fun ListFamily.toRealmObject() = ListFamilyRealmObject(id, family.toRealmList())
