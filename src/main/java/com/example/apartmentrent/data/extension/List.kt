/*
 * Copies a list of strings into a new RealmList in the same order.
 */
package com.example.apartmentrent.data.extension

import io.realm.RealmList

fun List<String>.toRealmList()= RealmList<String>().apply{
    this@toRealmList.forEach { add(it) }
}
