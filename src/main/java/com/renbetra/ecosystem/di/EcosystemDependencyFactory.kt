/*
 * Builds an EcosystemRepository from fresh parts on each call; separate calls get separate
 * purchase, SADManagerImpl and GDPRManager instances, though every SharedPref reads the same file.
 */
package com.renbetra.ecosystem.di

import android.content.Context
import com.renbetra.ecosystem.data.EcosystemRepository
import com.renbetra.ecosystem.data.SharedPref
import com.renbetra.ecosystem.data.gdpr.GDPRManager
import com.renbetra.ecosystem.data.purchase.PurchaseManagerImpl
import com.renbetra.ecosystem.data.sad.SADManagerImpl

object EcosystemDependencyFactory {

    fun provideEcosystemRepository(context: Context) =
        EcosystemRepository(SharedPref(context), PurchaseManagerImpl(), SADManagerImpl(), GDPRManager(), context)
}
