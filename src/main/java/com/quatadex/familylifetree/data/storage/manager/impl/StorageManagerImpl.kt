/*
 * Implements StorageManager by forwarding person and family-list operations to StorageModule and
 * tree settings to the preference module. The only added logic is where both stores are involved.
 * saveTreeInPreferences writes two keys in sequence, and deleteAllPersons clears the persons
 * before it resets the saved default tree. Several method names differ from the module calls they
 * forward to, so check the target call rather than trusting the name.
 */
package com.quatadex.familylifetree.data.storage.manager.impl

import com.quatadex.familylifetree.data.model.ListFamily
import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.data.preferences.module.impl.PreferenceModuleImpl
import com.quatadex.familylifetree.data.storage.manager.StorageManager
import com.quatadex.familylifetree.data.storage.module.StorageModule

class StorageManagerImpl(
    private val storageModule: StorageModule,
    private val preferencesModule: PreferenceModuleImpl
) : StorageManager {

    override fun getAllPerson(): List<Person> {
        return storageModule.getAllPersons()
    }

    /**
     * Forwards to deleteSibling in the storage module, not to deletePerson; deletePersonDB below
     * is the method that calls deletePerson.
     */
    override fun deletePerson(id: String) {
        storageModule.deleteSibling(id)
    }

    /**
     * Forwards to overwriteParent in the storage module.
     */
    override fun overwritePerson(id: String) {
        storageModule.overwriteParent(id)
    }

    override fun deletePersonDB(person: Person) {
        storageModule.deletePerson(person)
    }

    override fun addPerson(person: Person) {
        storageModule.addPerson(person)
    }

    override fun saveTreeInPreferences(resId: Int, name: String) {
        // The theme and the name are saved by two separate apply() calls, not by one combined
        // edit.
        preferencesModule.saveTreeTheme(resId)
        preferencesModule.saveTreeName(name)
    }

    override fun getTreeInPreferences(): Pair<Int?, String?> {
        // Either element can be null when preferences is null.
        return Pair(preferencesModule.getTreeTheme(), preferencesModule.getTreeName())
    }

    override fun deleteAllPersons() {
        storageModule.deleteAllPersons()
        // Resets the default tree id to the empty string, which is also what getDefaultTree
        // returns when nothing was saved, so no deleted family list stays marked as the default.
        preferencesModule.saveDefaultTree("")
    }

    override fun getFamilyList(idListFamily: String): List<String>? {
       return storageModule.getFamilyList(idListFamily)
    }

    override fun saveFamilyList(listFamily: ListFamily) {
        storageModule.saveFamilyList(listFamily)
    }

    override fun getPersonById(id: String): Person? {
        return storageModule.getPersonById(id)
    }

    override fun getDefaultTree(): String? {
        return preferencesModule.getDefaultTree()
    }

    override fun saveDefaultTree(idRelativeList: String) {
        preferencesModule.saveDefaultTree(idRelativeList)
    }

    override fun deletePartner(id: String) {
        storageModule.deletePartner(id)
    }

    override fun deleteChild(id: String) {
        storageModule.deleteChild(id)
    }
}
