package com.quatadex.familylifetree

import android.app.Application
import android.content.Context
import com.quatadex.familylifetree.data.storage.manager.StorageManager
import com.quatadex.familylifetree.data.storage.manager.factory.StorageManagerFactory

/**
 * Holds the process's one storage manager, so every screen shares the same store.
 */
open class App : Application() {
    private val storageManager: StorageManager by lazy { StorageManagerFactory.createManager(this) }

    companion object {
        fun getStorageManager(context: Context): StorageManager = (context.applicationContext as App).storageManager
    }
}
