/*
 * Builds one of two dependencies on demand from a wrapped source provider, chosen by kind. Kind 0
 * creates a time sync object from the Context the source yields. Any other kind wraps the source's
 * CreditStorage in a CreditStorageProvider.
 */
package de.rendavia.mticket.common

import android.content.Context
import credit.CreditStorage
import credit.CreditStorageProvider
import de.rendavia.mticket.fragment.ticketuser.ProvidersFactory
import timesync.TimeSyncFactory
import w5.d_2
import w5.e_2

class DelegatingProvider<ORIGIN>(
    private val source: d_2,
    @JvmField val kind: Int
) : d_2 {
    // kind selects which dependency is built from the source provider
    override fun get(): ORIGIN {
        return when (kind) {
            // The source must be an e_2 for kind 0 and a ProvidersFactory otherwise; a mismatch
            // throws ClassCastException on this cast.
            0 -> TimeSyncFactory.create((source as e_2).get() as Context) as ORIGIN
            else -> CreditStorageProvider(
                (source as ProvidersFactory).get() as CreditStorage
            ) as ORIGIN
        }
    }
}
