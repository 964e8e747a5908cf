/*
 * Stores connect servers from app models or manifest DTOs, and reads them back as a live Flow, a
 * suspending snapshot or a thread-blocking snapshot.
 */
package de.rendavia.mticket.fragment.login.connect

import de.rendavia.mobileservice.manifest.dto.TConnectServerDto
import de.rendavia.mticket.model.tconnect.TConnectServer
import kotlinx.coroutines.flow.Flow

interface TConnectRepository {

    suspend fun deleteAll()

    suspend fun insertAll(list: List<TConnectServer>)

    suspend fun insertAllDto(list: List<TConnectServerDto>)

    fun getAllAsFlow(): Flow<List<TConnectServer>>

    fun getAllBlocking(): List<TConnectServer>

    suspend fun getAll(): List<TConnectServer>

}
