/*
 * Gives ecosystem code a local name for the library's GDPRManager, with nothing added.
 */
package com.renbetra.ecosystem.data.gdpr

typealias GDPRManager = com.obrinex.gdpr.GDPRManager
