/*
 * Keeps connect-server manifests in a local table and reads them back as TConnectServer values.
 * saveAll turns each DTO into a TConnectServerEntity and passes the whole list to the DAO's
 * replaceAll. Reads come from the DAO's observeAll flow, mapped through toMessage by
 * MappedServerFlow, and getAll is a one-shot snapshot of that same flow.
 */
package app.tconnect.cache

import app.connectserver.TConnectServer
import app.connectserver.TConnectServerEntity
import app.db.TConnectServerDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import manifest.dto.ConnectServerDto

internal class ServerRepository(
    private val dao: TConnectServerDao
) : TConnectRepository {

    /**
     * Manifests keep their order in the list handed on, which is copied into an ArrayList because
     * that is the type replaceAll takes.
     */
    suspend fun saveAll(manifests: List<ConnectServerDto>) {
        dao.replaceAll(ArrayList(manifests.map { manifest ->
            TConnectServerEntity(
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
        }))
    }

    /**
     * Passes itself in so MappedServerFlow can call the toMessage extension below, which can only
     * be reached through this class.
     */
    override fun getAllAsFlow(): Flow<List<TConnectServer>> =
        MappedServerFlow(dao.observeAll(), this)

    /**
     * first() takes the first list emitted and then cancels collection, so the result is the
     * table's contents at that moment and later changes aren't seen.
     */
    override suspend fun getAll(): List<TConnectServer> = getAllAsFlow().first()

    /**
     * The entity's shortened parameter names map to the full names of [TConnectServer].
     */
    internal fun TConnectServerEntity.toMessage() = TConnectServer(
        id = id,
        authUri = authUri,
        doneUri = doneUri,
        registrationDoneUri = registrationDoneUri,
        requestCodeParameter = requestCodeParam,
        requestErrorParameter = requestErrorParam,
        requestErrorDescriptionParameter = requestErrorDescriptionParam,
        label = label,
        logoResourceIdentifier = logoIdentifier,
        personalDataUri = personalDataUri,
        personalDataDoneUri = personalDataDoneUri,
        personalDataCancelUri = personalDataCancelUri,
        hasPKCE = hasPKCE,
    )
}
