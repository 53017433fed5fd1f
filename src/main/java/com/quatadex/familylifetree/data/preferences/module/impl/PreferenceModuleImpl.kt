/*
 * Stores tree settings as key–value pairs in the SharedPreferences held by PreferencesService: the
 * theme resource, the tree name, the fill-mother and fill-father choices, and the default family
 * list id. Every write goes through edit() then apply(), which updates memory at once and saves to
 * disk in the background. Each call does nothing, or returns null, when preferences is null. Each
 * getter supplies a fallback for a key that was never written.
 */
package com.quatadex.familylifetree.data.preferences.module.impl

import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.data.preferences.PreferencesService
import com.quatadex.familylifetree.data.preferences.module.PreferencesModule

class PreferenceModuleImpl(private val preferencesService: PreferencesService) : PreferencesModule {

    /**
     * The key names are fixed strings, and renaming one leaves values saved under the old key
     * unread.
     */
    private val keyTheme = "TreeTheme"

    private val keyName = "TreeName"

    private val keyMother = "Mother"

    private val keyFather = "Father"

    private val keyIdRelativeList = "IdRelativeList"

    override fun saveTreeTheme(resId: Int) {
        preferencesService.preferences?.edit()?.putInt(keyTheme, resId)?.apply()
    }

    override fun saveTreeName(name: String) {
        preferencesService.preferences?.edit()?.putString(keyName, name)?.apply()
    }

    override fun getTreeTheme(): Int? {
        // Falls back to the default theme background when no theme was saved, so a fresh install
        // matches Theme.DEFAULT.
        return preferencesService.preferences?.getInt(keyTheme, R.drawable.theme_default_bg)
    }

    override fun getTreeName(): String? {
        return preferencesService.preferences?.getString(keyName, "")
    }

    override fun saveFillMother(b: Boolean) {
        preferencesService.preferences?.edit()?.putBoolean(keyMother, b)?.apply()
    }

    override fun isFillMother(): Boolean? {
        // A choice that was never saved reads as false, and the same holds for the father flag
        // below.
        return preferencesService.preferences?.getBoolean(keyMother, false)
    }

    override fun saveFillFather(b: Boolean) {
        preferencesService.preferences?.edit()?.putBoolean(keyFather, b)?.apply()
    }

    override fun isFillFather(): Boolean? {
        return preferencesService.preferences?.getBoolean(keyFather, false)
    }

    override fun saveDefaultTree(idRelativeList: String) {
        preferencesService.preferences?.edit()?.putString(keyIdRelativeList, idRelativeList)?.apply()
    }

    override fun getDefaultTree(): String? {
        // An empty string means no default tree, and deleteAllPersons in the storage manager
        // writes this same value.
        return preferencesService.preferences?.getString(keyIdRelativeList, "")
    }
}
