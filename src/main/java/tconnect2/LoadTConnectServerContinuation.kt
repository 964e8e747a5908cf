/*
 * Loads the TConnect list: the response is serialized with kotlinx, parsed again by Gson as
 * ConnectServerDto, and its result is published to clients.
 */
package tconnect2

import app.connectserver.ConnectServerDto
import auth.ApiResult
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.common.KoinHolder
import kotlinx.serialization.encodeToString
import resource.DataResult
import tconnect.dto.ListResponseDto

suspend fun TConnectClientListViewModel.loadTConnectServer() {
    loading.value = true
    try {
        // Any other ApiResult subtype fails this cast and ends up in the catch as an error.
        val response = tConnectRequestHandler.getTConnectList() as ApiResult.ResponseResult<ListResponseDto>
        val json = KoinHolder.getContainer().encodeToString<ListResponseDto>(response.result)
        val server = GsonFactory.getGson().fromJson(json, ConnectServerDto::class.java)
        clients.value = server.result
    } catch (e: Throwable) {
        errors.value = DataResult(e)
    }
    loading.value = false
}
