/*
 * Builds a StorageManagerImpl by wiring a storage module over StorageService and a preference
 * module over PreferencesService, both from the same Context. Each call creates new instances of
 * all four helpers, so managers created by separate calls share no objects.
 */
package com.quatadex.familylifetree.data.storage.manager.factory

import android.content.Context

import com.quatadex.familylifetree.data.preferences.PreferencesService
import com.quatadex.familylifetree.data.preferences.module.impl.PreferenceModuleImpl
import com.quatadex.familylifetree.data.storage.manager.impl.StorageManagerImpl
import com.quatadex.familylifetree.data.storage.module.StorageModule
import com.quatadex.familylifetree.data.storage.module.impl.StorageModuleImpl
import com.quatadex.familylifetree.data.storage.service.StorageService

class StorageManagerFactory {
    companion object {
        fun createManager(context: Context): StorageManagerImpl {

            val storageService = StorageService(context)
            val storageModule: StorageModule = StorageModuleImpl(storageService)
            val preferencesService = PreferencesService(context)
            // This stays the concrete PreferenceModuleImpl because that is the type the
            // StorageManagerImpl constructor requires.
            val preferencesModule = PreferenceModuleImpl(preferencesService)

            return StorageManagerImpl(
                storageModule,
                preferencesModule
            )
        }
    }
}
