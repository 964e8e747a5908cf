/*
 * Runs a browser-based T-Connect login. It picks a server from the repository's list, adds a PKCE
 * code challenge to that server's authorization URI, and, once the browser reaches the done URI,
 * exchanges the request code for a session login. Server lists pass through selectServer into
 * serverWithVerifier, which authorize reads synchronously, so a non-empty list must have arrived
 * before authorize can succeed. Outcomes leave through single-slot state flows: authorize events,
 * personal-data-missing events, message events and a loading flag. When personal data is missing,
 * the UI must call addingPersonalDataDone with the received event to finish the login.
 */
package app.launch

import android.content.Intent
import android.net.Uri
import android.util.Base64
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.connectserver.ConnectServer
import app.customerdata2.CustomerDataRequestHandler
import app.tconnect.cache.TConnectRepository
import app.ui.error.LiteralText
import app.ui.error.ResourceText
import app.ui.error.TextResource
import auth.ApiResult
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.session.MobileShopSession.LoginResult
import javax.inject.Provider
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import resource.DataResult
import tconnect.TConnectRequestHandler
import tconnect.dto.TConnectAuthorizeRequestDto
import tconnect.dto.TConnectAuthorizeResponseDto
import java.net.URI
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Both request handlers are injected as Providers and obtained with get() only when a request
 * starts, not at construction.
 */
class TConnectBrowserViewModel(
    tConnectRepository: TConnectRepository,
    private val session: MobileShopSession,
    private val authorizeUseCase: Provider<TConnectRequestHandler>,
    private val personalDataCheck: Provider<CustomerDataRequestHandler>,
    private val savedState: SavedStateHandle,
) : ViewModel() {

    /**
     * Holds what is needed to resume after personal data has been entered: the server, the
     * authorize response that is later stored in the session, and the result intent built by
     * authorize.
     */
    data class PersonalDataMissingEvent(
        val tConnectServer: ConnectServer,
        val result: ApiResult.AuthorizationEndpointResult<TConnectAuthorizeResponseDto>,
        val intent: Intent,
    )

    /** Holds the pending [TConnectAuthorizeEvent], if any */
    private val authorizeEvents = MutableStateFlow(DataResult.empty<TConnectAuthorizeEvent>())
    /**
     * Set instead of an authorize event when the authorize response reports missing personal data.
     */
    private val personalDataMissingEvents = MutableStateFlow(DataResult.empty<PersonalDataMissingEvent>())
    /**
     * Carries localized texts, literal texts and thrown errors alike; as a state flow it keeps
     * only the latest event, so a new one replaces one that has not been collected yet.
     */
    private val messageEvents = MutableStateFlow(DataResult.empty<ViewEvent>())

    /** Contains true while a request is running */
    private val loading = MutableStateFlow(false)

    /**
     * Server id handed over through the saved state; if it is absent or matches no server,
     * selectServer falls back to the first server in the list.
     */
    private val serverId: String? = savedState[TConnectBrowserFragment.getServerIdKey()]

    /** Emits a list of all available T-Connect servers. */
    private val mappedServers = tConnectRepository.mappedServers()
    /** Emits true if there is exactly one T-Connect server. */
    private val singleAccount: StateFlow<Boolean> = mappedServers.singleAccount()
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)
    /** Determines the first used [TConnectServerWithSecurity]. */
    private val serverWithVerifier: StateFlow<TConnectServerWithSecurity> = mappedServers.selectServer()
        .stateIn(viewModelScope, SharingStarted.Eagerly, TConnectServerWithSecurity(null, null))
    /** Emits the T-Connect server which is currently used. */
    private val serverFlow = serverWithVerifier.selectedServer()

    /**
     * Each mutable flow is exposed as a read-only StateFlow, so only this view model sets values.
     */
    fun getAuthorizeEvents(): StateFlow<DataResult<TConnectAuthorizeEvent>> = authorizeEvents
    fun getPersonalDataMissingEvents(): StateFlow<DataResult<PersonalDataMissingEvent>> = personalDataMissingEvents
    fun getMessageEvents(): StateFlow<DataResult<ViewEvent>> = messageEvents
    fun getLoading(): StateFlow<Boolean> = loading
    fun getSingleAccount(): StateFlow<Boolean> = singleAccount
    fun getServerFlow() = serverFlow

    /** Returns a [TConnectServerWithSecurity] instance which contains a [ConnectServer] and a verifier
     * which should be used in the first OAuth request and in the authorize call
     * (Proof Key for Code Exchange). */
    private fun createServerWithSecurity(tConnectServer: ConnectServer): TConnectServerWithSecurity {
        /** Prepare PKCE */
        val verifierBytes = ByteArray(32)
        // These random bytes are used only when no verifier for this server is saved yet.
        SecureRandom().nextBytes(verifierBytes)

        // The verifier is kept in the SavedStateHandle per server id, so a recreated view model
        // reuses the verifier whose challenge the browser already sent, and the later authorize
        // call still matches it.
        val verifierKey = "tconnect_${tConnectServer.id}_verfifier"
        // Encoding 32 bytes as URL-safe Base64 without padding gives 43 characters.
        val verifierBase64 = savedState.get<String>(verifierKey) ?:
                Base64.encodeToString(verifierBytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING).also {
                    savedState[verifierKey] = it
                }

        // The challenge is SHA-256 over the ASCII bytes of the Base64 verifier string, not over
        // the raw random bytes, as the S256 method requires. The 32-byte digest again encodes to
        // 43 characters.
        val challengeMessageDigest = MessageDigest.getInstance("SHA-256")
        val verifierBytes2 = verifierBase64.toByteArray(Charset.forName("US-ASCII"))
        challengeMessageDigest.update(verifierBytes2, 0, verifierBytes2.size)
        val challengeBytes = challengeMessageDigest.digest()
        @Suppress("LocalVariableName")
        val code_challenge = Base64.encodeToString(challengeBytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

        var authUri = tConnectServer.authUri
        // The challenge and its method are appended as further query parameters after those
        // already in the server's authorization URI.
        authUri = "$authUri&code_challenge=$code_challenge&code_challenge_method=S256"
        val serverWithSecurity = ConnectServer.withAuthUri(tConnectServer, authUri)
        return TConnectServerWithSecurity(serverWithSecurity, verifierBase64)
    }

    /**
     * Keeps loading true for the whole request and resets it in finally, including on error or
     * cancellation. The request ends in one of three results: a personal-data-missing event, an
     * authorize event after a successful session login, or a message event.
     */
    private suspend fun sendAuthorizeRequest(request: TConnectAuthorizeRequestDto, tConnectServer: ConnectServer, intent: Intent) {
        try {
            loading.value = true
            val response = authorizeUseCase.get().authorize(request)
            if (response.result.isPersonalDataMissing) {
                personalDataMissingEvents.value = DataResult(PersonalDataMissingEvent(tConnectServer, response, intent))
            } else {
                when (val loginResult = session.loginWithTConnectResult(response)) {
                    is LoginResult.Success -> authorizeEvents.value = DataResult(TConnectAuthorizeEvent(intent))
                    is LoginResult.XiXoLoginFailed -> messageEvents.emit(DataResult(ViewEvent.ThrowableEvent(loginResult.throwable)))
                }
            }
        } catch (throwable: Throwable) {
            // ensureActive rethrows when the coroutine has been cancelled, so cancellation, for
            // example when viewModelScope is cleared, is not reported as an error message.
            currentCoroutineContext().ensureActive()
            messageEvents.value = DataResult(ViewEvent.ThrowableEvent(throwable))
        } finally {
            loading.value = false
        }
    }

    /**
     * After the personal data sync succeeds, this emits the authorize event with the original
     * intent without sending a second authorize request.
     */
    private suspend fun retryAfterPersonalData(event: PersonalDataMissingEvent) {
        try {
            loading.value = true
            personalDataCheck.get().personalDataSync()
            authorizeEvents.value = DataResult(TConnectAuthorizeEvent(event.intent))
        } catch (throwable: Throwable) {
            currentCoroutineContext().ensureActive()
            messageEvents.value = DataResult(ViewEvent.ThrowableEvent(throwable))
        } finally {
            loading.value = false
        }
    }

    fun addingPersonalDataDone(event: PersonalDataMissingEvent) {
        // The earlier authorize response is stored in the session first, and only then does the
        // sync start in viewModelScope.
        session.storeTConnectLogin(event.result)
        viewModelScope.launch { retryAfterPersonalData(event) }
    }

    fun authorize(uri: URI) {
        /* Obtain active server and check if server has been selected */
        val (tConnectServer, verifier) = serverWithVerifier.value
        // The server is null while no list has arrived yet, while the list is empty, or while
        // serverWithVerifier still holds its initial value.
        if (tConnectServer == null) {
            messageEvents.tryEmit(DataResult(ViewEvent.MessageEvent(ResourceText.ofResId(R.string.err_connect_failed))))
            return
        }

        /* Parse doneUri and extract the requestCode */
        val androidUri = Uri.parse(uri.toString())
        val requestCodeParam = tConnectServer.requestCodeParameter
        // Returns null when the parameter is missing. For example, with the parameter "code" and a
        // done URI ending in "?code=abc", the result is "abc".
        val requestCode = androidUri.getQueryParameter(requestCodeParam)
        if (requestCode == null) {
            val message = "requestCodeParam $requestCodeParam not found in doneUri= $uri"
            messageEvents.tryEmit(DataResult(ViewEvent.MessageEvent(LiteralText.of(message))))
            return
        }

        /* Prepare an Intent, which contains values:
        - serverId
        - requestCode of login procedure
        - errorCode and errorMessage if applicable */
        val result = Intent()
        result.putExtra(TConnectBrowserFragment.getServerIdKey(), tConnectServer.id)
        result.putExtra(TConnectBrowserFragment.getRequestCodeKey(), requestCode)
        // The error extras are added only for servers that define these parameters; if the done
        // URI lacks them, the extra value is null.
        tConnectServer.requestErrorParameter?.let { param ->
            result.putExtra(TConnectBrowserFragment.getErrorKey(), androidUri.getQueryParameter(param))
        }
        tConnectServer.requestErrorDescriptionParameter?.let { param ->
            result.putExtra(TConnectBrowserFragment.getErrorMessageKey(), androidUri.getQueryParameter(param))
        }

        /* Call server with the requestCode and log in the T-Connect user. */
        viewModelScope.launch {
            // The verifier is null for servers without PKCE.
            sendAuthorizeRequest(TConnectAuthorizeRequestDto(tConnectServer.id, requestCode, verifier), tConnectServer, result)
        }
    }

    /** Maps each server list to the first used [TConnectServerWithSecurity]. */
    private fun Flow<List<ConnectServer>>.selectServer(): Flow<TConnectServerWithSecurity> = map { servers ->
        if (servers.isEmpty()) {
            // Runs inside map, so the error is reported each time the repository emits an empty
            // list while serverWithVerifier collects it eagerly.
            messageEvents.emit(DataResult(ViewEvent.MessageEvent(ResourceText.ofResId(R.string.err_connect_failed))))
            TConnectServerWithSecurity(null, null)
        } else {
            // Check if serverId matches a server present in mappedServers else select first
            val server: ConnectServer = servers.find { it.id == serverId } ?: servers.first()
            // Only servers flagged with hasPKCE get a challenge and a verifier.
            if (server.hasPKCE) {
                createServerWithSecurity(server)
            } else {
                TConnectServerWithSecurity(server, null)
            }
        }
    }

    /**
     * Drops entries without a server, so an empty list produces no emission instead of a null.
     */
    class ServerFlow(
        private val upstream: Flow<TConnectServerWithSecurity>
    ) : Flow<ConnectServer> {
        override suspend fun collect(collector: FlowCollector<ConnectServer>) {
            upstream.collect { serverWithVerifier ->
                serverWithVerifier.tConnectServer?.let { collector.emit(it) }
            }
        }
    }

    /**
     * A list of one server maps to true; lists of zero or two map to false.
     */
    class SingleAccountFlow(
        private val upstream: Flow<List<ConnectServer>>,
    ) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            upstream.collect { serverList ->
                collector.emit(serverList.size == 1)
            }
        }
    }

    /** Emits true if the server list contains exactly one server. */
    private fun Flow<List<ConnectServer>>.singleAccount(): Flow<Boolean> =
        SingleAccountFlow(this)

    /** Emits the server of each [TConnectServerWithSecurity] which has one. */
    private fun Flow<TConnectServerWithSecurity>.selectedServer(): ServerFlow =
        ServerFlow(this)

    /**
     * The verifier is null for servers without PKCE, and both fields are null when no server is
     * available.
     */
    data class TConnectServerWithSecurity(
        val tConnectServer: ConnectServer?,
        val verifier: String?
    )

    /**
     * The intent carries the server id, the request code and any error extras read from the done
     * URI.
     */
    data class TConnectAuthorizeEvent(
        val intent: Intent
    )

    /**
     * Consumers receive either a displayable text or a throwable to report.
     */
    sealed class ViewEvent {
        data class MessageEvent(val message: TextResource) : ViewEvent()
        data class ThrowableEvent(val throwable: Throwable) : ViewEvent()
    }
}
