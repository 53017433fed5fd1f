/*
 * Realm-stored record with a unique string id as primary key and an ordered list of strings named
 * family.
 */
package com.quatadex.familylifetree.data.storage.`object`

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ListFamilyRealmObject(
    @PrimaryKey var id:String = "",
    var family: RealmList<String> = RealmList<String>()
):RealmObject(){
}
