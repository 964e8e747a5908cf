package de.rendavia.mticket.model.manifest

import de.rendavia.mticket.utils.CoDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HtaccessRepositoryWrapper {
    lateinit var htaccessRepository: HtaccessRepository

    lateinit var coDispatchers: CoDispatchers

    /**
     * Both lateinit fields must be set first. The query runs on the IO dispatcher, and the
     * listener is called on the main dispatcher.
     */
    fun getAllWithMatchingHostAndRealmAsync(listener: HtaccessLoadedCallback, host: String, realm: String) {
        CoroutineScope(coDispatchers.io).launch {
            val list = htaccessRepository.getAllWithMatchingHostAndRealm(host, realm)
            withContext(coDispatchers.main) {
                listener.onHtaccessLoaded(list)
            }
        }
    }
}
