package com.quatadex.familylifetree.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Every field defaults as in PersonRealmObject.
 */
@Parcelize
data class Person(
    var id: String = "",
    var name: String = "",
    var family: String = "",
    var patronymic: String = "",
    var maidenName: String = "",
    var dateBirth: String = "",
    var dateDeath: String = "",
    var photo: String = "",
    var isMale: Boolean = true,
    var sex: String = "",
    var country: String = "",
    var isAlive: Boolean = true,
    var iconStatus: Int = 0,
    var relative: String = "",
    var generation: Int = 0,
    var position: Int = 0,
    var partner: String = "",
    var father: String = "",
    var mother: String = "",
    var idSiblingList: String = "",
    var idClanList: String = "",
    var idChildList: String = ""
) : Parcelable
