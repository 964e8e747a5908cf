/*
 * Loads a list of layout blocks when the view model is created and lets the UI revoke access for
 * one entry, publishing the results through three state flows. Both operations follow the same
 * path: set loading, call the request handler, serialize response.result to JSON text with kotlinx
 * serialization, parse that text with Gson into TConnectListResponseBody, and publish its
 * layoutBlocks. Any throwable is wrapped in an Event on the error flow. Both coroutines write to
 * the same flows, so if two calls overlap, the one that finishes last sets the list and the
 * loading flag.
 */
package de.rendavia.mticket.fragment.tconnect

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import dagger.hilt.android.lifecycle.HiltViewModel
import de.rendavia.mobileservice.core.model.LayoutBlockDto
import de.rendavia.mobileservice.tconnect.TConnectRequestHandler
import de.rendavia.mobility.core.utils.Event
import de.rendavia.mticket.common.DefaultJsonUtils
import de.rendavia.mticket.common.GsonUtils
import de.rendavia.mticket.model.product.BaseLayoutBlock
import de.rendavia.mticket.model.tconnect.TConnectListResponseBody
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import javax.inject.Inject

@HiltViewModel
class TConnectClientListViewModel @Inject constructor(
    private val requestHandler: TConnectRequestHandler,
) : ViewModel() {
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    private val _tConnectList = MutableStateFlow<List<BaseLayoutBlock>>(listOf())
    val tConnectList: StateFlow<List<BaseLayoutBlock>> = _tConnectList

    /**
     * Starts as Event.handled() because a StateFlow needs an initial value; each failure replaces
     * it with a new Event wrapping the throwable.
     */
    private val _error = MutableStateFlow<Event<Throwable>>(Event.handled())
    val error: StateFlow<Event<Throwable>> = _error

    /**
     * The fetch starts as soon as the view model is constructed; the loader is private, so no
     * other way to trigger it is exposed.
     */
    init {
        loadTConnectServer()
    }

    private fun loadTConnectServer() {
        viewModelScope.launch {
            _loading.value = true
            try {
                val response = requestHandler.getTConnectList()

                // The result is re-encoded to JSON text so that Gson can map it onto the app's own
                // response model.
                val tConnectHttpBody =  DefaultJsonUtils.json.encodeToString( response.result)

                val layoutBlocks =GsonUtils.gson.fromJson(tConnectHttpBody, TConnectListResponseBody::class.java).layoutBlocks

                _tConnectList.value = layoutBlocks
            } catch (t: Throwable) {
                _error.value = Event(t)
            }
            // This runs after both success and a caught failure, so loading always clears; on
            // failure the list keeps its previous value.
            _loading.value = false
        }
    }

    fun revokeAccess(jsonObject: JsonObject) {
        viewModelScope.launch {
            _loading.value = true
            try {
                // The Gson tree is turned into text and decoded by kotlinx into LayoutBlockDto; if
                // decoding fails, control goes to the catch block and no revoke request is sent.
                val layoutBlockDto = Json.decodeFromString<LayoutBlockDto>(jsonObject.toString())
                val response = requestHandler.revokeAccess(layoutBlockDto)

                val tConnectHttpBody = DefaultJsonUtils.json.encodeToString(response.result)

                val layoutBlocks =GsonUtils.gson.fromJson(tConnectHttpBody, TConnectListResponseBody::class.java).layoutBlocks

                // The revoke response carries a full list, which replaces the displayed list
                // rather than removing a single entry.
                _tConnectList.value = layoutBlocks


            } catch (t: Throwable) {
                _error.value = Event(t)
            }
            _loading.value = false
        }
    }



}
