/*
 * Stores family-tree people and their shared member lists in one Realm, taken from the injected
 * storage service and used by every method. Reads convert Realm objects into Person values or
 * plain id lists. Writes convert back and upsert with copyToRealmOrUpdate, each inside its own
 * synchronous transaction. Sibling and clan lists hold member ids under a list id, and children
 * point at parents through their father and mother ids. So deleteSibling, deleteChild,
 * deletePartner and deletePerson first repair the lists or links they cover, and only then remove
 * the person's record.
 */
package com.quatadex.familylifetree.data.storage.module.impl

import com.quatadex.familylifetree.data.extension.toListFamily
import com.quatadex.familylifetree.data.extension.toPerson
import com.quatadex.familylifetree.data.extension.toRealmObject
import com.quatadex.familylifetree.data.model.ListFamily
import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.data.storage.module.StorageModule
import com.quatadex.familylifetree.data.storage.`object`.ListFamilyRealmObject
import com.quatadex.familylifetree.data.storage.`object`.PersonRealmObject
import com.quatadex.familylifetree.data.storage.service.StorageService
import com.quatadex.familylifetree.ui.util.Logg

import io.realm.Realm

/**
 * Keeps a single Realm instance for its whole lifetime; because Realm instances are bound to the
 * thread that opened them, every call must come from that thread.
 */
class StorageModuleImpl(storageService: StorageService) : StorageModule {
    private val realm: Realm = storageService.realm

    /**
     * Matches the "id" field and converts the first hit; returns null when nothing matches.
     */
    override fun getPersonById(id: String): Person? {
        return realm
            .where(PersonRealmObject::class.java)
            .equalTo("id", id)
            .findFirst()
            ?.toPerson()
    }

    /**
     * Loads every stored person, and an empty store yields an empty list; clearParentOfChildren
     * scans this whole result on each call.
     */
    override fun getAllPersons(): List<Person> {
        return realm
            .where(PersonRealmObject::class.java)
            .findAll()
            .map { it.toPerson() }
    }

    /**
     * Persons and family lists are wiped in two separate transactions, so if the second one fails
     * the persons are already gone while the lists remain.
     */
    override fun deleteAllPersons() {
        realm
            .where(PersonRealmObject::class.java)
            .findAll()
            .let { data -> realm.executeTransaction { data.deleteAllFromRealm() } }
        // Family lists are cleared as well because their ids would otherwise point at persons that
        // no longer exist.
        realm
            .where(ListFamilyRealmObject::class.java)
            .findAll()
            .let { data -> realm.executeTransaction { data.deleteAllFromRealm() } }
    }

    /**
     * Drops the person from both the sibling list and the clan list, blanks their children's
     * parent links, and deletes the record last.
     */
    override fun deleteSibling(id: String) {
        Logg.e("fix_delete_person -> deleteSibling: ${getPersonById(id)?.family} ${getPersonById(id)?.name}")

        // если у удаляемого человека idSiblingList не пустой,
        // то удалим из этого связного списка удаляемого человека
        if (getPersonById(id) != null) {
            getPersonById(id)?.let { person ->
                if (person.idSiblingList != "" && person.idSiblingList != null) {
                    // For each entry equal to id, the list is read again from storage and one
                    // occurrence is dropped, since ArrayList.remove removes only the first match;
                    // for example, stored [a, b, c] with id b is saved back as [a, c] under the
                    // same list id.
                    getFamilyList(person.idSiblingList!!)?.forEach {
                        if (it == id) {
                            val newList = arrayListOf<String>().apply {
                                addAll(getFamilyList(person.idSiblingList!!)!!)
                                remove(id)
                            }
                            // сохраняем обновленный список
                            saveFamilyList(
                                ListFamily(
                                    id = person.idSiblingList,
                                    family = newList
                                )
                            )
                        }
                    }
                }
            }
        }

        // The person is fetched again here, and the record still exists because the deletion comes
        // only at the end of the method.
        if (getPersonById(id) != null) {
            getPersonById(id)?.let { person ->
                if (person.idClanList != "" && person.idClanList != null) {
                    getFamilyList(person.idClanList!!)?.forEach {
                        if (it == id) {
                            val newList = arrayListOf<String>().apply {
                                addAll(getFamilyList(person.idClanList!!)!!)
                                remove(id)
                            }
                            // сохраняем обновленный список
                            saveFamilyList(
                                ListFamily(
                                    id = person.idClanList,
                                    family = newList
                                )
                            )
                        }
                    }
                }
            }
        }

        // Children keep their other parent; only the father or mother field that equals id is
        // blanked.
        clearParentOfChildren(id)

        // удаляем запись в Realm
        realm
            .where(PersonRealmObject::class.java)
            .equalTo("id", id)
            .findFirst()
            .let { t -> realm.executeTransaction { t?.deleteFromRealm() } }
    }

    /**
     * Each person whose father or mother equals id is saved with that field set to empty. A person
     * with both fields equal to id is saved twice, and the second save carries both fields blank.
     */
    private fun clearParentOfChildren(id: String) {
        getAllPersons().forEach { person ->
            // находим все детей и обнавляем им (несуществующего) родителя
            if (id == person.father) {
                person.father = ""
                addPerson(person)
            }
            if (id == person.mother) {
                person.mother = ""
                addPerson(person)
            }
        }
    }

    /**
     * The partner's back-reference is cleared, when that partner's record exists, and so is the
     * children's link to the removed parent. The sibling and clan lists are not touched.
     */
    override fun deletePartner(id: String) {
        Logg.e("fix_delete_person -> deletePartner: ${getPersonById(id)?.family} ${getPersonById(id)?.name}")

        // если у удаляемого человека Partner не пустой,
        // то очистим супруга удаляемого человека
        if (getPersonById(id) != null) {
            getPersonById(id)?.let { person ->
                if (person.partner != "") {
                    // A null partner id ends the chain at this point; otherwise the looked-up
                    // partner is upserted with its partner field emptied.
                    person.partner?.let { partner -> getPersonById(partner) }?.let {
                        it.partner = ""
                        addPerson(it)
                    }
                }
            }
        }

        clearParentOfChildren(id)

        // удаляем запись в Realm
        realm
            .where(PersonRealmObject::class.java)
            .equalTo("id", id)
            .findFirst()
            .let { t -> realm.executeTransaction { t?.deleteFromRealm() } }
    }

    /**
     * Drops the person from the sibling and clan lists and deletes the record, but unlike
     * deleteSibling it leaves children's father and mother fields unchanged.
     */
    override fun deleteChild(id: String) {
        Logg.e("fix_delete_person -> deleteChild: ${getPersonById(id)?.family} ${getPersonById(id)?.name}")

        // если у удаляемого человека idSiblingList не пустой,
        // то удалим из этого связного списка удаляемого человека
        if (getPersonById(id) != null) {
            getPersonById(id)?.let { person ->
                if (person.idSiblingList != "") {
                    Logg.e("fix_delete_person -> getPersonById(id).idSiblingList != ")
                    // A null sibling list id passes the empty-string check above but stops at this
                    // safe call, so no list is edited.
                    person.idSiblingList?.let { getFamilyList(it) }?.forEach {
                        if (it == id) {
                            val newList = arrayListOf<String>().apply {
                                addAll(getFamilyList(person.idSiblingList!!)!!)
                                remove(id)
                            }
                            // сохраняем обновленный список
                            saveFamilyList(
                                ListFamily(
                                    id = person.idSiblingList,
                                    family = newList
                                )
                            )
                            // Reads the list back from storage after the save and logs its new
                            // size.
                            Logg.e("fix_delete_person -> getPersonById(id).idSiblingList ${getFamilyList(person.idSiblingList!!)?.size} ")
                        }
                    }
                }
            }
        }

        if (getPersonById(id) != null) {
            getPersonById(id)?.let { person ->
                if (person.idClanList != "" && person.idClanList != null) {
                    getFamilyList(person.idClanList!!)?.forEach {
                        if (it == id) {
                            // Same one-occurrence removal as above: stored [x, y] with id y is
                            // saved back as [x].
                            val newList = arrayListOf<String>().apply {
                                addAll(getFamilyList(person.idClanList!!)!!)
                                remove(id)
                            }
                            // сохраняем обновленный список
                            saveFamilyList(
                                ListFamily(
                                    id = person.idClanList,
                                    family = newList
                                )
                            )
                        }
                    }
                }
            }
        }

        // удаляем запись в Realm
        realm
            .where(PersonRealmObject::class.java)
            .equalTo("id", id)
            .findFirst()
            .let { t -> realm.executeTransaction { t?.deleteFromRealm() } }
    }

    /**
     * Blanks the person's own details but keeps the record and its id, so partner, clan and child
     * links that point to it still resolve.
     */
    override fun overwriteParent(id: String) {
        Logg.e("fix_delete_person -> overwriteParent: ${getPersonById(id)?.family} ${getPersonById(id)?.name}")

        // перезаписываем данные для удаления данных об этом человеке,
        // а не удаляем его вообще.
        // ID у него остаётся таким же.
        val person = realm.where(PersonRealmObject::class.java)
            .equalTo("id", id)
            .findFirst()?.toPerson()
            .let {
                // Keeps id, sex, isMale, relative, generation, position, partner, idClanList and
                // idChildList. Clears photo, names, country, both dates, both parents and the
                // sibling list id, sets isAlive to true and iconStatus to 0. A missing record
                // throws NullPointerException before anything is written.
                Person(
                    id = it?.id ?: throw NullPointerException(),
                    photo = "",
                    family = "",
                    name = "",
                    patronymic = "",
                    maidenName = "",
                    country = "",
                    dateBirth = "",
                    dateDeath = "",
                    isMale = it.isMale,
                    isAlive = true,
                    iconStatus = 0,
                    sex = it.sex,
                    relative = it.relative,
                    generation = it.generation,
                    position = it.position,
                    partner = it.partner,
                    father = "",
                    mother = "",
                    idSiblingList = "",
                    idClanList = it.idClanList,
                    idChildList = it.idChildList
                )
            }
        // copyToRealmOrUpdate replaces the stored record that has the same key, so no second
        // record is created.
        addPerson(person)
    }

    /**
     * Works from the passed Person rather than the stored one: only the clan list named by its
     * idClanList is edited, and sibling lists and children's parent links are left as they are.
     * idClanList must be empty or non-null, because a null value passes the check and reaches the
     * !! below.
     */
    override fun deletePerson(person: Person) {
        Logg.e("fix_delete_person -> other: ${getPersonById(person.id)?.family} ${getPersonById(person.id)?.name}")

        // удаляем человека из списка клана
        if (person.idClanList != "") {
            // Each matching entry causes a fresh read of the stored list, which is then rebuilt
            // without one copy of the person's id and saved whole.
            getFamilyList(person.idClanList!!)?.forEach {
                if (it == person.id) {
                    val newList = arrayListOf<String>().apply {
                        addAll(getFamilyList(person.idClanList!!)!!)
                        remove(person.id)
                    }
                    // сохраняем обновленный список
                    saveFamilyList(
                        ListFamily(
                            id = person.idClanList,
                            family = newList
                        )
                    )
                }
            }
        }

        // удаляем запись в Realm
        realm
            .where(PersonRealmObject::class.java)
            .equalTo("id", person.id)
            .findFirst()
            .let { t -> realm.executeTransaction { t?.deleteFromRealm() } }
    }

    /**
     * Logs every field, then inserts the person or overwrites the record with the same primary
     * key, in a single transaction.
     */
    override fun addPerson(person: Person) {
        Logg.e(
            "save_person -> id: " + person.id +
                    " photoPath: " + person.photo +
                    " family: " + person.family +
                    " name: " + person.name +
                    " patronymic: " + person.patronymic +
                    " maidenName: " + person.maidenName +
                    " country: " + person.country +
                    " isMale: " + person.isMale +
                    " sex: " + person.sex +
                    " isAlive: " + person.isAlive +
                    " dateBirth: " + person.dateBirth +
                    " dateDeath: " + person.dateDeath +
                    " status: " + person.iconStatus +
                    " generation: " + person.generation +
                    " position: " + person.position +
                    " partner: " + person.partner +
                    " father: " + person.father +
                    " mother: " + person.mother +
                    " idSiblingList: " + person.idSiblingList +
                    " idClanList: " + person.idClanList +
                    " idChildList: " + person.idChildList
        )
        realm.executeTransaction { realm -> realm.copyToRealmOrUpdate(person.toRealmObject()) }
    }

    /**
     * Returns only the member ids of the list with that id, or null when no such list is stored.
     */
    override fun getFamilyList(idListFamily: String): List<String>? {
        return realm
            .where(ListFamilyRealmObject::class.java)
            .equalTo("id", idListFamily)
            .findFirst()
            ?.toListFamily()
            ?.family
    }

    /**
     * Overwrites the whole member list stored under listFamily's id, or creates it if none exists;
     * callers pass the complete rebuilt list, not a change to apply.
     */
    override fun saveFamilyList(listFamily: ListFamily) {
        realm.executeTransaction { realm ->
            realm.copyToRealmOrUpdate(listFamily.toRealmObject())
        }
    }

}
