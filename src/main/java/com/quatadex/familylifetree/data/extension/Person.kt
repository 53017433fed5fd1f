/*
 * Maps a stored person to the Person model and back, field by field, with positional arguments.
 */
package com.quatadex.familylifetree.data.extension

import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.data.storage.`object`.PersonRealmObject

fun PersonRealmObject.toPerson() = Person(
    id, name, family, patronymic, maidenName, dateBirth, dateDead, photoPath, isMale, sex, country, isAlive,
    iconStatus, relative, generation, position, partner, father, mother, idSiblingList, idClanList, idChildList
)

/**
 * Arguments are positional and mostly Strings, so this order must follow the PersonRealmObject
 * constructor, which here takes the photo before the two dates; toPerson reads photoPath and
 * dateDead instead.
 */
fun Person.toRealmObject() = PersonRealmObject(
    id, name, family, patronymic, maidenName, photo, dateBirth, dateDeath, isMale, sex, country, isAlive,
    iconStatus, relative, generation, position, partner, father, mother, idSiblingList, idClanList, idChildList
)
