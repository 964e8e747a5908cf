/*
 * Holds login screen state (the chosen login type, an error stream and an event stream) and runs
 * login and forgot-password requests on the IO dispatcher. setLoginType drives tConnectServerList,
 * which combines the type with the repository's servers. Login results go to events. Failures of
 * either request go to errorFlow, while forgot-password responses are passed straight to the
 * fragment on the main dispatcher.
 */
package app.login2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.prefs.SharedPrefs2
import app.tconnect.cache.TConnectRepository
import auth.ApiResult
import de.rendavia.mticket.fragment.login.LoginType
import de.rendavia.mticket.services.resources.ResourceRepositoryWrapper
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.utils.CoDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import login.LoginFragment
import login.TConnectDisplayItem
import login.dto.LoginRequestDto
import passwordreset.ForgotPasswordRequestHandler
import passwordreset.dto.ForgotPasswordRequest
import passwordreset.dto.ForgotPasswordResponse
import resource.DataResult

class LoginViewModel(
    tConnectRepository: TConnectRepository,
    private val resourceRepository: ResourceRepositoryWrapper,
    private val customerHandler: ForgotPasswordRequestHandler,
    private val sharedPrefs: SharedPrefs2,
    private val coDispatchers: CoDispatchers,
    private val mobileShopSession: MobileShopSession,
) : ViewModel() {
    private val loginTypeState: MutableStateFlow<LoginType?> = MutableStateFlow(null)
    val loginType: StateFlow<LoginType?> = loginTypeState

    private val errorState: MutableStateFlow<DataResult<Throwable>> = MutableStateFlow(DataResult.empty())
    val errorFlow: Flow<DataResult<Throwable>> = errorState

    /**
     * With no replay or buffer, a result emitted while nothing collects events is dropped rather
     * than queued.
     */
    private val eventChannel: MutableSharedFlow<DataResult<Any>> = MutableSharedFlow()
    val events: MutableSharedFlow<DataResult<Any>> = eventChannel

    /**
     * combine emits only once both sources have emitted. Because loginType starts as null, the
     * list stays empty until setLoginType picks LOGIN, PURCHASE or PURCHASE_FORCE_REGISTERED.
     */
    val tConnectServerList: Flow<List<TConnectDisplayItem>> = combine(
        // T-Connect servers are only offered for login and purchase flows
        loginType
            .map { loginType ->
                when (loginType) {
                    LoginType.LOGIN, LoginType.PURCHASE, LoginType.PURCHASE_FORCE_REGISTERED -> true

                    LoginType.PURCHASE_CONFIRMATION, LoginType.PASSWORD_CONFIRMATION -> false

                    null -> false
                }
            },
        tConnectRepository.servers(),
    ) { isLoginTypesList, tServerList ->
        if (!isLoginTypesList) {
            emptyList()
        } else {
            tServerList.map {
                TConnectDisplayItem(
                    connectServer = it,
                    logo = it.logoResourceIdentifier?.let { resourceRepository.loadDrawable(it) }
                )
            }
        }
    }


    fun setLoginType(loginType: LoginType) {
        loginTypeState.value = loginType
    }

    fun executeForgotPasswordRequest(request: ForgotPasswordRequest, callback: LoginFragment) {
        viewModelScope.launch(coDispatchers.io) {
            try {
                // If the handler returns anything other than ResponseResult, the cast throws
                // ClassCastException, which lands in errorState and the callback is never called.
                val response = customerHandler.forgotPassword(
                    request
                ) as ApiResult.ResponseResult<ForgotPasswordResponse>
                withContext(coDispatchers.main) {
                    callback.onPasswordResetResponse(response)
                }
            } catch (throwable: Throwable) {
                errorState.value = DataResult(throwable)
            }
        }
    }

    fun executeLoginRequest(dto: LoginRequestDto, reAuthentication: Boolean, timeoutOccurred: Boolean) {
        // The username is saved before the request starts, so it is kept even when the login
        // fails.
        sharedPrefs.put(MobileShopPrefKey.LAST_LOGIN_ATTEMPT_USERNAME, dto.credentials.username)
        viewModelScope.launch(coDispatchers.io) {
            try {
                val result = mobileShopSession.loginWithAuthorization(dto, reAuthentication)
                eventChannel.emit(DataResult(result))
            } catch (throwable: Throwable) {
                // When timeoutOccurred is true, the throwable is discarded and neither errorState
                // nor events receive anything.
                if (!timeoutOccurred) {
                    errorState.value = DataResult(throwable)
                }
            }
        }
    }
}
