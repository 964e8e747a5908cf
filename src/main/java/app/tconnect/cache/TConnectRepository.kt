package app.tconnect.cache

import app.connectserver.TConnectServer
import kotlinx.coroutines.flow.Flow

/**
 * The stored Connect servers, readable as a live flow or as a one-off snapshot.
 */
interface TConnectRepository {

    fun getAllAsFlow(): Flow<List<TConnectServer>>

    /**
     * This returns one snapshot; later changes are seen only through getAllAsFlow.
     */
    suspend fun getAll(): List<TConnectServer>
}
