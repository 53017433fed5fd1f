package com.quatadex.familylifetree.data.preferences.module

interface PreferencesModule {

    /**
     * In PreferenceModuleImpl, a getter returns null only when preferences is null. Otherwise it
     * returns the stored value or its default.
     */
    fun getTreeTheme(): Int?

    fun saveTreeTheme(resId: Int)

    fun getTreeName(): String?

    fun saveTreeName(name: String)

    //Fun save choice if you want to fill father
    fun saveFillFather(b: Boolean)

    fun isFillFather(): Boolean?

    //Fun save choice if you want to fill mother
    fun saveFillMother(b: Boolean)

    fun isFillMother(): Boolean?

    //Get default id_relative_List
    fun getDefaultTree() : String?

    //Save default id_relative_List
    fun saveDefaultTree(idRelativeList: String)
}
