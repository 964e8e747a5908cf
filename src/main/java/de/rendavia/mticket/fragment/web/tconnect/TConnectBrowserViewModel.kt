/*
 * Drives the T-Connect browser screen. authorize sends the server id and request code through the
 * request handler and stores the returned token and user name in the session. It then posts a
 * one-shot event carrying the response and the caller's Intent, and any failure in that chain goes
 * to the error flow instead. Both event flows start with an already-handled Event, so collectors
 * get nothing to act on until authorize runs.
 */
package de.rendavia.mticket.fragment.web.tconnect

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mobileservice.tconnect.TConnectRequestHandler
import de.rendavia.mobileservice.tconnect.dto.TConnectAuthorizeRequestDto
import de.rendavia.mobileservice.tconnect.dto.TConnectAuthorizeResponseDto
import de.rendavia.mobility.core.utils.Event
import de.rendavia.mticket.fragment.login.connect.TConnectRepository
import de.rendavia.mticket.model.tconnect.TConnectServer
import de.rendavia.mticket.session.MobileShopSession
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import javax.inject.Inject

class TConnectBrowserViewModel @Inject constructor(
    tConnectRepository: TConnectRepository,
    private val requestHandler: TConnectRequestHandler,
    private val session: MobileShopSession
) : ViewModel() {

    private val _authorizeEvents = MutableStateFlow(Event.handled<TConnectAuthorizeEvent>())
    val authorizeEvents: StateFlow<Event<TConnectAuthorizeEvent>> = _authorizeEvents

    private val _error = MutableStateFlow(Event.handled<Throwable>())
    val error: StateFlow<Event<Throwable>> = _error

    /**
     * Keeps the repository flow collected for five seconds after the last subscriber leaves, so a
     * quick configuration change does not restart it, and shows an empty list before the first
     * emission.
     */
    val tConnectServer: StateFlow<List<TConnectServer>> =
        tConnectRepository.getAllAsFlow().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun authorize(serverId: String, requestCode: String, intent: Intent) {
        viewModelScope.launch {
            runCatching {
                val result = requestHandler.authorize(TConnectAuthorizeRequestDto(serverId, requestCode)).result
                session.setTConnectAccessToken(
                    accessToken = result.accessToken,
                    email = result.email,
                    firstName = result.firstName,
                    lastName = result.lastName
                )
                // Posted only after the session update returns, so observers can rely on the token
                // already being stored.
                _authorizeEvents.value = Event(TConnectAuthorizeEvent(dto = result, intent = intent))
            }.onFailure {
                _error.value = Event(it)
            }
        }
    }

    data class TConnectAuthorizeEvent(
        val dto: TConnectAuthorizeResponseDto,
        val intent: Intent
    )
}
