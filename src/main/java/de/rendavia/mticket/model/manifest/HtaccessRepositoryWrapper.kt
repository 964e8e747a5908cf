/*
 * Lets callers without coroutines load credentials by host and realm. The constructor injects the
 * repository and dispatchers, and each request runs the query on the IO dispatcher, then hands the
 * list to the listener on the main dispatcher.
 */
package de.rendavia.mticket.model.manifest

import android.content.Context
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HtaccessRepositoryWrapper(context: Context) {
    @Inject
    lateinit var htaccessRepository: HtaccessRepository

    @Inject
    lateinit var coDispatchers: CoDispatchers

    init {
        // Injection runs in init, before any lookup reads the lateinit fields.
        MainComponentLocator.getMainComponent(context).inject(this)
    }

    fun getAllWithMatchingHostAndRealmAsync(listener: HtaccessLoadedCallback, host: String, realm: String) {
        CoroutineScope(coDispatchers.io).launch {
            val list = htaccessRepository.getAllWithMatchingHostAndRealm(host, realm)
            withContext(coDispatchers.main) {
                listener.onHtaccessLoaded(list)
            }
        }
    }
}
