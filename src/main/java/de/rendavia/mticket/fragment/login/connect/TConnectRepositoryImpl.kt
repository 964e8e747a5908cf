/*
 * Backs the server repository with a DAO and converts between entities and either the app model or
 * the manifest DTO. Every read starts from observeAll: getAll takes its first emitted list, and
 * getAllBlocking wraps getAll in runBlocking, so all three apply the same conversion. Each write
 * maps its items to entities and passes the whole list to one DAO insertAll call.
 */
package de.rendavia.mticket.fragment.login.connect

import app.connectserver.TConnectServerEntity
import app.db.TConnectServerDao
import de.rendavia.mobileservice.manifest.dto.TConnectServerDto
import de.rendavia.mticket.model.tconnect.TConnectServer
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

class TConnectRepositoryImpl @Inject constructor(
    private val tConnectServerDao: TConnectServerDao
) : TConnectRepository {

    override suspend fun insertAll(list: List<TConnectServer>) {
        // Every model is converted before the single DAO call, and an empty list still reaches the
        // DAO.
        tConnectServerDao.insertAll(list.map { toEntity(it) })
    }

    override suspend fun insertAllDto(list: List<TConnectServerDto>) {
        tConnectServerDao.insertAll(list.map { toEntity(it) })
    }

    override suspend fun deleteAll() {
        tConnectServerDao.deleteAll()
    }

    override fun getAllAsFlow(): Flow<List<TConnectServer>> = tConnectServerDao.observeAll().map {
        // Each emitted list is converted element by element, keeping its order and size. toModel
        // drops hasPKCE, so a stored true value is not visible to readers.
        it.map { entity -> toModel(entity) }
    }

    /**
     * Blocks the calling thread until getAll returns the first list.
     */
    override fun getAllBlocking(): List<TConnectServer> = runBlocking { getAll() }

    override suspend fun getAll(): List<TConnectServer> {
        // first() collects only the first emission and then cancels the flow, so callers get a
        // one-off snapshot rather than a live stream.
        return getAllAsFlow().first()
    }

    /**
     * The model and entity use different field names, such as logoResourceIdentifier mapped to
     * logoIdentifier, so the mapping is kept by name here. Neither the model nor the DTO carries
     * hasPKCE, so it is stored as false, the column's default.
     */
    private fun toEntity(model: TConnectServer) = TConnectServerEntity(
        id = model.id,
        label = model.label,
        authUri = model.authUri,
        doneUri = model.doneUri,
        registrationDoneUri = model.registrationDoneUri,
        requestCodeParam = model.requestCodeParam,
        requestErrorParam = model.requestErrorParameter,
        requestErrorDescriptionParam = model.requestErrorDescriptionParameter,
        logoIdentifier = model.logoResourceIdentifier,
        personalDataUri = model.personalDataUri,
        personalDataDoneUri = model.personalDataDoneUri,
        personalDataCancelUri = model.personalDataCancelUri,
        hasPKCE = false
    )

    /**
     * The DTO's names differ from the model's, for example requestCodeParameter and
     * requestErrorParameterDescription, so DTOs are mapped straight to entities with their own
     * mapping, and hasPKCE is again fixed to false.
     */
    private fun toEntity(dto: TConnectServerDto) = TConnectServerEntity(
        id = dto.id,
        label = dto.label,
        authUri = dto.authUri,
        doneUri = dto.doneUri,
        registrationDoneUri = dto.registrationDoneUri,
        requestCodeParam = dto.requestCodeParameter,
        requestErrorParam = dto.requestErrorParameter,
        requestErrorDescriptionParam = dto.requestErrorParameterDescription,
        logoIdentifier = dto.logoResourceIdentifier,
        personalDataUri = dto.personalDataUri,
        personalDataDoneUri = dto.personalDataDoneUri,
        personalDataCancelUri = dto.personalDataCancelUri,
        hasPKCE = false
    )

    // TConnectServer is a Java class, so its constructor takes positional arguments
    internal fun toModel(entity: TConnectServerEntity) = TConnectServer(
        entity.id,
        entity.authUri,
        entity.doneUri,
        entity.registrationDoneUri,
        entity.requestCodeParam,
        entity.requestErrorParam,
        entity.requestErrorDescriptionParam,
        entity.label,
        entity.logoIdentifier,
        entity.personalDataUri,
        entity.personalDataDoneUri,
        entity.personalDataCancelUri
    )
}
