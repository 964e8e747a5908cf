package app.tconnect.cache

import app.connectserver.ConnectServer
import app.connectserver.ConnectServerEntity
import app.db.TConnectServerDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import manifest.dto.ConnectServerDto

internal class ServerRepository(
    private val dao: TConnectServerDao
) : MessageCodec {

    /**
     * Replaces the stored servers with exactly this list, so passing an empty list leaves no
     * servers cached.
     */
    suspend fun saveAll(manifests: List<ConnectServerDto>) {
        dao.replaceAll(manifests.map { manifest ->
            ConnectServerEntity(
                id = manifest.id,
                label = manifest.label,
                logoIdentifier = manifest.logoResourceIdentifier,
                authUri = manifest.authUri,
                doneUri = manifest.doneUri,
                registrationDoneUri = manifest.registrationDoneUri,
                personalDataUri = manifest.personalDataUri,
                personalDataDoneUri = manifest.personalDataDoneUri,
                personalDataCancelUri = manifest.personalDataCancelUri,
                requestCodeParam = manifest.requestCodeParameter,
                requestErrorParam = manifest.requestErrorParameter,
                requestErrorDescriptionParam = manifest.requestErrorParameterDescription,
                hasPKCE = manifest.hasPKCE,
            )
        })
    }

    /**
     * Each collection re-observes the DAO, so every later change to the table produces a new
     * mapped list.
     */
    override fun getAllAsFlow(): Flow<List<ConnectServer>> =
        MappedServerFlow(dao.observeAll(), this)

    /**
     * Returns only the first emitted snapshot and then stops collecting, so later changes are not
     * seen.
     */
    override suspend fun getAll(): List<ConnectServer> = getAllAsFlow().first()

    /**
     * The stored registration done URI becomes the message's registrationUri field; the other
     * fields keep their names.
     */
    internal fun ConnectServerEntity.toMessage() = ConnectServer(
        id = id,
        authUri = authUri,
        doneUri = doneUri,
        registrationUri = registrationDoneUri,
        requestCodeParam = requestCodeParam,
        requestErrorParam = requestErrorParam,
        requestErrorDescriptionParam = requestErrorDescriptionParam,
        label = label,
        logoIdentifier = logoIdentifier,
        personalDataUri = personalDataUri,
        personalDataDoneUri = personalDataDoneUri,
        personalDataCancelUri = personalDataCancelUri,
        hasPKCE = hasPKCE,
    )
}
