/*
 * Revokes access for the items described by callBody and publishes the list the server returns,
 * converting it the same way loadTConnectServer does; failures become errors, and loading is
 * cleared either way.
 */
package tconnect2

import app.connectserver.ConnectServerDto
import app.content.model.LayoutBlockDto
import auth.ApiResult
import com.google.gson.JsonObject
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.common.KoinHolder
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import resource.DataResult
import tconnect.dto.ListResponseDto

suspend fun TConnectClientListViewModel.revokeAccess(callBody: JsonObject) {
    loading.value = true
    try {
        // The Gson JsonObject is turned into text and read by kotlinx as LayoutBlockDto; a
        // mismatch throws into the catch.
        val dto = Json.decodeFromString<LayoutBlockDto>(callBody.toString())

        val response = tConnectRequestHandler.revokeAccess(dto) as ApiResult.ResponseResult<ListResponseDto>
        val json = KoinHolder.getContainer().encodeToString<ListResponseDto>(response.result)
        val server = GsonFactory.getGson().fromJson(json, ConnectServerDto::class.java)
        clients.value = server.result
    } catch (e: Throwable) {
        errors.value = DataResult(e)
    }
    loading.value = false
}
