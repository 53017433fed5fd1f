/*
 * Opens one Realm database file named family_tree.realm when constructed, after initialising Realm
 * and its default configuration, and disconnect closes that instance.
 */
package com.quatadex.familylifetree.data.storage.service

import android.content.Context

import io.realm.Realm
import io.realm.RealmConfiguration

class StorageService(context: Context) {
    val realm: Realm

    init {
        Realm.init(context)
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().name("family_tree.realm").build())

        realm = Realm.getDefaultInstance()
    }

    fun disconnect() {
        realm.close()
    }
}
