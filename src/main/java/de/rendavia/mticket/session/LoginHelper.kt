/*
 * Login work here is a single step, syncing storage through StorageRepository, moved onto the IO
 * dispatcher so the caller's thread is not used for it.
 */
package de.rendavia.mticket.session

import de.rendavia.mticket.peer.storage.StorageRepository
import de.rendavia.mticket.utils.CoDispatchers
import kotlinx.coroutines.withContext

public class LoginHelper(
    private val storageRepository: StorageRepository,
    private val coDispatchers: CoDispatchers,
) {

    public suspend fun executeLogin() {
        withContext(coDispatchers.io) {
            storageRepository.syncStorage()
        }
    }
}
