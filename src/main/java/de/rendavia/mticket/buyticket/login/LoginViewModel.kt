/*
 * Manages the state behind a login screen: the chosen login type, a list of TConnect servers with
 * their logos, and login and forgot-password requests. Setting the login type drives the server
 * list, which is empty unless the type enables TConnect and otherwise mirrors the repository's
 * entries. Both requests run on the IO dispatcher inside viewModelScope. Login results go out
 * through loginStatus, forgot-password results go to a callback on the main dispatcher, and
 * exceptions from either request go to the shared error flow.
 */
package de.rendavia.mticket.buyticket.login

import android.graphics.drawable.Drawable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.customer.passwordreset.ForgotPasswordRequestHandler
import de.rendavia.mobileservice.customer.passwordreset.dto.ForgotPasswordRequestDto
import de.rendavia.mobileservice.customer.passwordreset.dto.ForgotPasswordResponseDto
import de.rendavia.mobileservice.login.LoginRequestHandler
import de.rendavia.mobileservice.login.dto.LoginRequestDto
import de.rendavia.mobileservice.login.dto.LoginResponseDto
import de.rendavia.mobility.core.utils.Event
import de.rendavia.mticket.fragment.login.LoginType
import de.rendavia.mticket.fragment.login.TConnectDisplayItem
import de.rendavia.mticket.fragment.login.connect.TConnectRepository
import de.rendavia.mticket.request.password.ForgotPasswordResponseCallback
import de.rendavia.mticket.services.resources.ResourceRepositoryWrapper
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginViewModel @Inject constructor(tConnectRepository: TConnectRepository,
    private val resourceRepository: ResourceRepositoryWrapper,
    private val loginHandler: LoginRequestHandler,
    private val customerHandler: ForgotPasswordRequestHandler,
    private val sharedPrefs: SharedPrefsWrapper,
    private val coDispatchers: CoDispatchers
) : ViewModel() {

    /**
     * Stays null until setLoginType is called, and null turns the server list off.
     */
    private val _loginType = MutableStateFlow<LoginType?>(null)

    private val tConnectEnabled: Flow<Boolean> = _loginType.mapLatest {
        return@mapLatest when (it) {
            LoginType.LOGIN -> true
            LoginType.PURCHASE -> true
            LoginType.PURCHASE_FORCE_REGISTERED -> true
            LoginType.PURCHASE_CONFIRMATION -> false
            LoginType.PASSWORD_CONFIRMATION -> false
            null -> false
        }
    }

    /**
     * Recomputed whenever the login type or the repository list emits. For example, with PURCHASE
     * and three repository entries it yields three display items, and with PURCHASE_CONFIRMATION
     * it yields an empty list.
     */
    private val tConnectServerList: Flow<List<TConnectDisplayItem>> =
        combine(tConnectEnabled, tConnectRepository.getAllAsFlow()) { enabled, list ->
            if (enabled.not()) {
                return@combine emptyList()
            }
            list.map {
                // Entries without a logo identifier get a null drawable and no resource lookup.
                val drawable: Drawable? = it.logoResourceIdentifier?.let { identifier ->
                    resourceRepository.loadDrawable(identifier)
                }
                TConnectDisplayItem(it, drawable)
            }
        }

    val loginType: StateFlow<LoginType?>
        get() = _loginType

    /**
     * Starts with an already handled event, so collectors see no pending error at first; as a
     * StateFlow it keeps only the latest error.
     */
    private val _error = MutableStateFlow<Event<Throwable>>(Event.handled())
    val error: Flow<Event<Throwable>>
        get() = _error

    /**
     * Has no replay, so a status emitted while nobody is collecting is dropped rather than
     * delivered later.
     */
    private val _loginStatus = MutableSharedFlow<Event<LoginStatus>>()
    val loginStatus: Flow<Event<LoginStatus>>
        get() = _loginStatus

    data class LoginStatus(
        val username: String,
        val rememberLogin: Boolean,
        val responseResult: MobileServiceResponse.ResponseResult<LoginResponseDto>
    )

    fun setLoginType(loginType: LoginType) {
        _loginType.value = loginType
    }

    /**
     * The username is saved before the request starts, so it is kept even when the login throws.
     * failSilent only suppresses thrown exceptions; a returned result is still emitted as a
     * status.
     */
    fun executeLoginRequest(dto: LoginRequestDto, rememberLogin: Boolean, failSilent: Boolean = false) {
        sharedPrefs.putStringPreference(MobileShopPrefKey.LAST_LOGIN_ATTEMPT_USERNAME, dto.credentials.username)

        viewModelScope.launch(coDispatchers.io) {
            try {
                val result = loginHandler.login(dto)
                _loginStatus.emit(Event(LoginStatus(dto.credentials.username, rememberLogin, result)))
            } catch (e: Throwable) {
                if (failSilent.not()) {
                    _error.value = Event(e)
                }
            }
        }
    }

    fun executeForgotPasswordRequest(dto: ForgotPasswordRequestDto, callback: ForgotPasswordResponseCallback) {
        viewModelScope.launch(coDispatchers.io) {
            try {
                val response: MobileServiceResponse.ResponseResult<ForgotPasswordResponseDto> =
                    customerHandler.forgotPassword(dto)
                // The callback runs on the main dispatcher. If forgotPassword throws, the callback
                // is never called and the error goes to the shared error flow instead.
                withContext(coDispatchers.main){
                    callback.onForgotPasswordResponse(response)
                }
            } catch (e: Throwable) {
                _error.value = Event(e)
            }
        }
    }

    fun getTConnectServerList(): Flow<List<TConnectDisplayItem>> {
        return tConnectServerList
    }
}
