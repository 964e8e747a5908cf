/*
 * One constructor sets only contextProvider and the other sets only storageRepositoryProvider, so
 * exactly one field is non-null. get() uses that field to choose what to build. Nothing is cached,
 * so each call to get() returns a newly built object, or whatever WorkManager.getInstance hands
 * back.
 */
package de.rendavia.mticket.session

import android.content.Context
import androidx.work.WorkManager
import concurrency.DefaultCoDispatchers
import de.rendavia.mticket.peer.storage.CustomerStorageProvider
import dispatchers.CoDispatchersModule
import dagger.internal.Factory
import w5.e_2

// Provides either a LoginHelper or the WorkManager, depending on the constructor used.
public class SessionServiceProvider : d_2<Any> {

    private val contextProvider: e_2<Context>?
    private val storageRepositoryProvider: CustomerStorageProvider?

    constructor(provider: e_2<Context>) {
        this.contextProvider = provider
        this.storageRepositoryProvider = null
    }

    constructor(provider: CustomerStorageProvider, unused: CoDispatchersModule?) {
        this.contextProvider = null
        this.storageRepositoryProvider = provider
    }

    /**
     * storageRepositoryProvider is checked first; if it is set, get() builds a new LoginHelper
     * from the provider's storage value and a new DefaultCoDispatchers.
     */
    override fun get(): Any {
        val provider = this.storageRepositoryProvider
        if (provider != null) {
            return LoginHelper(provider.get(), DefaultCoDispatchers())
        } else {
            // This branch is reached only when storageRepositoryProvider is null, which means the
            // first constructor ran and set contextProvider from a non-null argument, so the !!
            // holds.
            val provider2 = contextProvider!!
            val workManager = WorkManager.getInstance(provider2.get())
            return workManager
        }
    }
}
