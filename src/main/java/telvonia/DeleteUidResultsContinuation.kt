package telvonia

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import rental.api.DeleteUidRequest
import app.rental.data.Provider

/**
 * Deletes the UID at every provider that supports UID card updates and awaits all results.
 */
internal suspend fun CoroutineScope.deleteUidResults(providers: List<Provider>, owner: TelvoNiaImpl) =
    providers
        .mapNotNull { provider ->
            if (provider.capabilities.features.any { it.updateUidCard })
                // Each request runs concurrently in the receiver scope; if one fails, awaitAll
                // throws and the scope cancels the remaining requests.
                async { owner.api.deleteUid(DeleteUidRequest(provider = provider.id).withToken(owner.location)) }
            else
                null
        }
        .awaitAll()
