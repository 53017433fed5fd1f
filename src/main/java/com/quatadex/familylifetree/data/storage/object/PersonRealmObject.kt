/*
 * Realm-stored person record with a unique string id as primary key; partner, parents and the
 * sibling, clan and child lists are kept as plain strings, not Realm links or RealmLists.
 */
package com.quatadex.familylifetree.data.storage.`object`

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Every property has a default, so Kotlin generates the no-argument constructor Realm needs, and
 * the class stays open so Realm can subclass it.
 */
open class PersonRealmObject (
    @PrimaryKey
    var id: String = "",
    var name: String = "",
    var family: String = "",
    var patronymic: String = "",
    var maidenName: String = "",
    var photoPath: String = "",
    var dateBirth: String = "",
    var dateDead: String = "",
    var isMale: Boolean = true,
    var sex: String = "",
    var country:String = "",
    var isAlive: Boolean = true,
    var iconStatus: Int = 0,
    var relative:String = "",
    var generation: Int = 0,
    var position: Int = 0,
    var partner: String = "",
    var father: String = "",
    var mother: String = "",
    var idSiblingList: String = "",
    var idClanList: String = "",
    var idChildList: String = ""
):RealmObject(){
}
