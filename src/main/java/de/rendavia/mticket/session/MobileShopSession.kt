/*
 * Keeps the shop login state in shared preferences: the auth type, the credentials for each auth
 * type, the login timestamp, the confirmed-purchase flag and the dynamic-content flag. Reads of
 * the auth type are checked against the active backend's capabilities, so a stored type the
 * backend does not support counts as NONE while its keys stay stored. The flows give the same
 * answers reactively, and the plain getters read the preferences once per call. The login paths
 * store credentials first, then run login work and analytics, while logout clears the keys and
 * resets the cached purchase flag. Listeners hear of dynamic-content changes, and a single session
 * callback hears of login and logout through the internal notify methods.
 */
package de.rendavia.mticket.session

import android.annotation.SuppressLint
import android.content.Context
import auth.ApiResult
import auth2.Authorization
import checkout.QuickCheckoutError
import com.google.gson.reflect.TypeToken
import app.backend.BackendConfig
import de.rendavia.mticket.R
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.buyticket.payment.QuickCheckoutPaymentRepository
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper
import dialog.SessionEvent
import de.rendavia.mticket.utils.CoDispatchers
import de.rendavia.mobileservice.login.dto.LoginRequestDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import de.rendavia.mticket.LogoutCallback
import de.rendavia.mticket.common.Logger
import de.rendavia.mobileservice.login.LoginRequestHandler
import app.prefs.UiThreadCallback
import app.shortcuts.ShortcutPublisher
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import tconnect.dto.TConnectAuthorizeResponseDto
import de.rendavia.networktime.TimeProvider
import tracking.Analytics
import dagger.Lazy

/**
 * The Lazy providers are only created on their first get(), which happens inside the login, logout
 * and error paths.
 */
class MobileShopSession(
        private val context: Context,
        private val sharedPreferences: SharedPrefsWrapper,
        internal val loginProvider: Lazy<LoginRequestHandler>,
        internal val configProvider: Lazy<LogoutHelper>,
        internal val sessionProvider: Lazy<LoginHelper>,
        private val timeProvider: TimeProvider,
    internal val coDispatchers: CoDispatchers,
    private val scope: CoroutineScope,
    private val quickCheckoutPaymentRepository: QuickCheckoutPaymentRepository,
) {

    /**
     * Outcome of the suspend login paths; completeLogin returns Success and, on failure, throws
     * the caught exception after the logout work instead of returning.
     */
    sealed class LoginResult {
        data object Success : LoginResult()
        data class XiXoLoginFailed(val throwable: Throwable) : LoginResult()
    }

    /**
     * Single session listener; setting a new one replaces the old, and null means nobody is told
     * of login or logout.
     */
    private var callback: OnSessionChangedListener? = null
    /**
     * A copy-on-write set lets listeners be added while setIsDynamicContentRequired iterates, and
     * adding the same listener twice still notifies it once.
     */
    private val listeners = CopyOnWriteArraySet<UiThreadCallback>()
    /**
     * Null means not yet read: isConfirmedPurchase fills it lazily, setConfirmedPurchase
     * overwrites it and resetConfirmedPurchase clears it.
     */
    private var confirmedPurchaseCache: Boolean? = null

    /**
     * Emits null while no token is stored; isAuthenticated uses it for TCONNECT sessions.
     */
    private val accessTokenFlow: Flow<String?> =
        sharedPreferences.stringPreferenceAsFlow(MobileShopPrefKey.TCONNECT_ACCESS_TOKEN, null)

    /**
     * The "[]" default makes an absent key parse to an empty list, which counts as not
     * authenticated.
     */
    private val authorizationListFlow: Flow<List<Authorization>> =
        sharedPreferences.stringPreferenceAsFlow(MobileShopPrefKey.AUTHORIZATION, "[]").map { stored ->
            try {
                // The TypeToken keeps the generic element type, which Gson needs to build
                // Authorization objects rather than maps.
                val authorizationListType = object : TypeToken<ArrayList<Authorization>>() {}.type
                return@map GsonFactory.getGson().fromJson(
                    stored,
                    authorizationListType
                )
            } catch (e: Throwable) {
                // Any parse failure yields an empty list, so a corrupt stored value reads as
                // logged out instead of crashing the flow.
                return@map emptyList()
            }
        }

    /**
     * The backend check in resolveAuthType runs once per emitted preference value, so a backend
     * switch alone does not make this flow emit again.
     */
    private val authTypeFlow: Flow<MobileShopAuthType> = sharedPreferences.stringPreferenceAsFlow(MobileShopPrefKey.AUTH_TYPE, null)
        .map { parseAuthType(it) }
        .map { resolveAuthType(it) }

    /**
     * flatMapLatest drops the previous credential flow whenever the auth type changes, so only the
     * current type's credentials decide the value, matching hasValidCredentials.
     */
    private val isAuthenticated: Flow<Boolean> = getAuthTypeFlow().flatMapLatest { authType ->
        when (authType) {
            MobileShopAuthType.TCONNECT -> accessTokenFlow.map { it != null }
            MobileShopAuthType.AUTHORIZATION -> authorizationListFlow.map { it.isNotEmpty() }
            MobileShopAuthType.ANONYMOUS -> flowOf(true)
            else -> flowOf(false)
        }
    }

    fun addListener(listener: UiThreadCallback) {
        listeners.add(listener)
    }

    /**
     * An anonymous session on a backend without guest checkout is logged out locally; any other
     * unavailable auth type goes through handleError, which runs the logout work.
     * A supported auth type is left untouched.
     */
    fun restoreSession() {
        val authType = parseAuthType(sharedPreferences.getStringPreference(MobileShopPrefKey.AUTH_TYPE, null))
        val backend = BackendRegistry.getActiveBackend()
        // Example: a stored ANONYMOUS on a backend without guest checkout is cleared at once by
        // logout(), while a stored TCONNECT on a backend without connect is cleared later by the
        // launched logout work.
        if (isAuthTypeUnavailable(authType, backend)) {
            if (authType == MobileShopAuthType.ANONYMOUS) {
                logout()
            } else {
                handleError(QuickCheckoutError())
            }
        }
    }

    /**
     * Example: the stored value "TCONNECT" with hasConnect() false gives NONE, although the token
     * keys remain stored.
     */
    fun getAuthType(): MobileShopAuthType {
        val authType = parseAuthType(sharedPreferences.getStringPreference(MobileShopPrefKey.AUTH_TYPE, null))
        val backend = BackendRegistry.getActiveBackend()
        return if (isAuthTypeUnavailable(authType, backend)) {
            MobileShopAuthType.NONE
        } else {
            authType
        }
    }

    fun getAuthTypeFlow(): Flow<MobileShopAuthType> = authTypeFlow

    /**
     * A one-off read with the same parsing as authorizationListFlow; malformed JSON gives an empty
     * list rather than an exception.
     */
    fun getAuthorizations(): List<Authorization> {
        return try {
            val authorizationListType = object : TypeToken<ArrayList<Authorization>>() {}.type
            GsonFactory.getGson().fromJson(
                sharedPreferences.getStringPreference(MobileShopPrefKey.AUTHORIZATION, "[]"),
                authorizationListType
            )
        } catch (e: Throwable) {
            emptyList()
        }
    }

    /**
     * Returns -1 when no login was stored or after logout removed the key.
     */
    fun getCustomerLoginTimestamp(): Long =
        sharedPreferences.getLongPreference(MobileShopPrefKey.CUSTOMER_LOGIN_TIMESTAMP, -1)

    /**
     * Returns null only when the key is absent, so hasValidCredentials accepts any token that was
     * stored.
     */
    fun getTConnectAccessToken(): String? {
        val key = MobileShopPrefKey.TCONNECT_ACCESS_TOKEN
        return if (sharedPreferences.containsPreference(key)) sharedPreferences.getStringPreference(key, "") else null
    }

    @SuppressLint("unused")
    fun getTConnectFirstName(): String? {
        val key = MobileShopPrefKey.TCONNECT_FIRST_NAME
        return if (sharedPreferences.containsPreference(key)) sharedPreferences.getStringPreference(key, "") else null
    }

    @SuppressLint("unused")
    fun getTConnectLastName(): String? {
        val key = MobileShopPrefKey.TCONNECT_LAST_NAME
        return if (sharedPreferences.containsPreference(key)) sharedPreferences.getStringPreference(key, "") else null
    }

    /**
     * Uses the backend-checked auth type, so an unsupported type yields null even when a username
     * is stored.
     */
    fun getUsername(): String? = when (getAuthType()) {
        MobileShopAuthType.TCONNECT -> sharedPreferences.getStringPreference(MobileShopPrefKey.TCONNECT_USERNAME, null)
        MobileShopAuthType.AUTHORIZATION -> sharedPreferences.getStringPreference(MobileShopPrefKey.CUSTOMER_USERNAME, null)
        MobileShopAuthType.NONE, MobileShopAuthType.ANONYMOUS -> null
    }

    fun isAnonymous(): Boolean = getAuthType() == MobileShopAuthType.ANONYMOUS

    /**
     * The first read is cached, so later writes to this preference that bypass
     * setConfirmedPurchase are not seen until resetConfirmedPurchase.
     */
    fun isConfirmedPurchase(): Boolean {
        if (confirmedPurchaseCache == null) {
            confirmedPurchaseCache = if (sharedPreferences.containsPreference(MobileShopPrefKey.CUSTOMER_CONFIRMED_PURCHASE)) {
                sharedPreferences.getBooleanPreference(MobileShopPrefKey.CUSTOMER_CONFIRMED_PURCHASE, false)
            } else {
                false
            }
        }
        // The non-null assertion cannot fail because the branch above has just assigned the cache.
        return confirmedPurchaseCache!!
    }

    /**
     * Only checks that credentials are stored for the effective auth type; nothing asks the server
     * whether they are still valid.
     */
    fun hasValidCredentials(): Boolean = when (getAuthType()) {
        MobileShopAuthType.TCONNECT -> getTConnectAccessToken() != null
        MobileShopAuthType.ANONYMOUS -> true
        MobileShopAuthType.AUTHORIZATION -> getAuthorizations().isNotEmpty()
        else -> false
    }

    fun isAuthenticatedFlow(): Flow<Boolean> = isAuthenticated

    fun isAuthenticated(): Boolean = hasValidCredentials()

    /**
     * True for the auth types of registered customers (AUTHORIZATION and TCONNECT).
     */
    fun isCurrentAuthTypeRegistered(): Boolean = isAccountLogin()

    fun getAuthorization(): List<Authorization> = getAuthorizations()

    fun isAccountLogin(): Boolean {
        return getAuthType() in setOf(
            MobileShopAuthType.AUTHORIZATION,
            MobileShopAuthType.TCONNECT
        )
    }

    fun isDynamicContentRequired(): Boolean {
        return sharedPreferences.getBooleanPreference(MobileShopPrefKey.DYNAMIC_CONTENT_REQUIRED, false)
    }

    /**
     * Example: an anonymous session has valid credentials but is no registered account login, so
     * it is authenticated yet not logged in.
     */
    fun isLoggedIn(): Boolean = isAccountLogin() && hasValidCredentials()

    fun isRegisteredAndAuthenticated(): Boolean = isLoggedIn()

    /**
     * If the login request throws, nothing has been stored yet; after it succeeds the flag, the
     * authorizations, the login work and then completeLogin run in that order.
     */
    suspend fun loginWithAuthorization(loginRequestDto: LoginRequestDto, registered: Boolean): LoginResult {
        // The dynamic-content flag comes with the response headers.
        val apiResultMobileshopLogin = loginProvider.get().login(loginRequestDto)
        setIsDynamicContentRequired(apiResultMobileshopLogin.isDynamicContentRequired)
        val loginData = apiResultMobileshopLogin.result
        val username = loginRequestDto.credentials.username
        val auths = loginData.authorizationTypes.map { Authorization.fromResponse(it) }
        saveAuthorization(username, auths)
        // Runs after saveAuthorization, so the login work sees the new auth type and
        // authorizations.
        sessionProvider.get().executeLogin()

        val result = completeLogin()
        // The backend is checked only after a successful login; a backend that skips purchase
        // confirmation marks the purchase as confirmed straight away.
        if (result == LoginResult.Success) {
            val activeBackend = BackendRegistry.getActiveBackend()
            if (activeBackend.hasSkipPurchaseConfirmation()) {
                setConfirmedPurchase(true)
            }
        }
        return result
    }

    /**
     * The credentials are stored before completeLogin, so a failure there leads to handleError's
     * logout clearing them again.
     */
    suspend fun loginWithTConnectResult(result: ApiResult.AuthorizationEndpointResult<TConnectAuthorizeResponseDto>): LoginResult {
        storeTConnectLogin(result)

        return completeLogin()
    }

    /**
     * Runs synchronously: AUTH_TYPE is set to NONE rather than removed, which makes the auth-type
     * flow emit NONE.
     */
    fun logout() {
        setAuthType(MobileShopAuthType.NONE)
        sharedPreferences.removePreference(MobileShopPrefKey.TCONNECT_ACCESS_TOKEN)
        sharedPreferences.removePreference(MobileShopPrefKey.TCONNECT_USERNAME)
        sharedPreferences.removePreference(MobileShopPrefKey.TCONNECT_FIRST_NAME)
        sharedPreferences.removePreference(MobileShopPrefKey.TCONNECT_LAST_NAME)
        sharedPreferences.removePreference(MobileShopPrefKey.CUSTOMER_PASSWORD)
        sharedPreferences.removePreference(MobileShopPrefKey.AUTHORIZATION)
        sharedPreferences.removePreference(MobileShopPrefKey.LAST_TICKET_SYNC)
        sharedPreferences.removePreference(MobileShopPrefKey.LAST_CUSTOMER_STORAGE_SYNC)
        sharedPreferences.removePreference(MobileShopPrefKey.CUSTOMER_LOGIN_TIMESTAMP)
        sharedPreferences.removePreference(MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA)
        sharedPreferences.removePreference(MobileShopPrefKey.UNREGISTERED_CUSTOMER_FIELDS_FOR_PREFILL)
        sharedPreferences.removePreference(MobileShopPrefKey.SHOW_VALIDITY_HINT)
        sharedPreferences.removePreference(MobileShopPrefKey.CUSTOMER_USERNAME)
        // Clears both the cache and the stored key, so the next isConfirmedPurchase reads false.
        resetConfirmedPurchase(true)
        ShortcutPublisher.removeShortcuts(context)
        quickCheckoutPaymentRepository.deleteLocalDefaultPaymentId()
        // The flag is written as false instead of removed, and listeners are told only if it was
        // true before.
        setIsDynamicContentRequired(false)
    }


    /**
     * Passing false keeps the stored value but forces the next isConfirmedPurchase to read it
     * again.
     */
    fun resetConfirmedPurchase(removeFromPreferences: Boolean) {
        confirmedPurchaseCache = null
        if (removeFromPreferences) {
            sharedPreferences.removePreference(MobileShopPrefKey.CUSTOMER_CONFIRMED_PURCHASE)
        }
    }

    fun setCustomerUsername(username: String) {
        sharedPreferences.putStringPreference(MobileShopPrefKey.CUSTOMER_USERNAME, username)
    }

    /**
     * Updates the dynamic content required status and persists the change. It also notifies all
     * registered listeners about the change.
     * @param dynamicContentRequired True if dynamic content is required, false otherwise.
     */
    fun setIsDynamicContentRequired(dynamicContentRequired: Boolean) {
        // Value changed -> persist and notify listeners
        if (isDynamicContentRequired() != dynamicContentRequired) {
            sharedPreferences.putBooleanPreference(MobileShopPrefKey.DYNAMIC_CONTENT_REQUIRED, dynamicContentRequired)
            // Listeners run synchronously on the caller's thread, which in the suspend login path
            // need not be the main thread.
            listeners.forEach { it.onResult(dynamicContentRequired) }
        }
    }

    /**
     * Unlike logout(), false only sets the auth type to NONE and leaves every other stored key in
     * place.
     */
    fun setAnonymousLogin(anonymous: Boolean) {
        if (anonymous) {
            setAuthType(MobileShopAuthType.ANONYMOUS)
        } else {
            setAuthType(MobileShopAuthType.NONE)
        }
    }


    /**
     * Stores the login and tracks it without running any login work; asyncLogin adds that work.
     */
    fun loginAsAuthorizedUser(username: String, authorizations: List<Authorization>) {
        saveAuthorization(username, authorizations)
        Analytics.instance().track(context.getString(R.string.analytics_ev_cust_login_successful))
    }

    fun setOnSessionChangedListener(callback: OnSessionChangedListener?) {
        this.callback = callback
    }

    /**
     * Tells the listener that a user logged in. Runs on the main dispatcher.
     */
    internal fun notifyCallbackStart() {
        callback?.onUserLoggedIn()
    }

    /**
     * Tells the listener that the user logged out. Runs on the main dispatcher.
     */
    internal fun notifyCallbackEnd() {
        callback?.onUserLoggedOut()
    }

    /**
     * Saves the login of a registered customer, then runs the login work (storage sync) on IO and
     * tells the callback on the main thread.
     */
    fun asyncLogin(username: String, authorizations: List<Authorization>, rememberLogin: Boolean, callback: LoginCallback) {
        loginAsAuthorizedUser(username, authorizations)
        // Any exception from the login work or the success callback goes to onLoginError; the
        // authorizations stored above stay stored in that case.
        scope.launch(coDispatchers.io) {
            try {
                InnerLoginBlock(this@MobileShopSession).run()
                withContext(coDispatchers.main) { callback.onLoginSuccess() }
            } catch (e: Throwable) {
                Logger.logStackTrace("MobileShopSession", e)
                withContext(coDispatchers.main) { callback.onLoginError(e) }
            }
        }
    }

    /**
     * Logs out: the logout request goes to the server unless [localOnly] is set (a logout the
     * server or a backend change asks for), the local data is cleared, then the callback is told
     * on the main thread.
     */
    fun logout(localOnly: Boolean, logoutCallback: LogoutCallback) {
        // Returns at once; the logout request and local clearing run on the IO dispatcher.
        scope.launch(coDispatchers.io) {
            ExecuteLogoutRequestBlock(this@MobileShopSession, logoutCallback, localOnly).run()
        }
    }

    /**
     * Clears the stored session (auth type, credentials, customer keys).
     */
    internal fun clearSession() {
        logout()
    }

    /**
     * The cache and the preference are written together, so they agree afterwards.
     */
    fun setConfirmedPurchase(confirmed: Boolean) {
        confirmedPurchaseCache = confirmed
        sharedPreferences.putBooleanPreference(
            MobileShopPrefKey.CUSTOMER_CONFIRMED_PURCHASE,
            confirmed
        )
    }

    fun storeTConnectLogin(result: ApiResult.AuthorizationEndpointResult<TConnectAuthorizeResponseDto>) {
        // The dynamic-content flag is updated even when the token turns out to be null below.
        setIsDynamicContentRequired(result.isDynamicContentRequired)
        val authorizeResponseDto = result.result
        setTConnectAccessToken(
            authorizeResponseDto.accessToken,
            authorizeResponseDto.email,
            authorizeResponseDto.firstName,
            authorizeResponseDto.lastName
        )
    }

    fun setTConnectAccessToken(accessToken: String?, email: String, firstName: String, lastName: String) {
        // A null token stores nothing; handleError then runs the logout work asynchronously.
        if (accessToken == null) {
            handleError(QuickCheckoutError())
        } else {
            // The auth type is written before the token, so between these writes
            // isAuthenticatedFlow briefly sees TCONNECT with no token and emits false.
            setAuthType(MobileShopAuthType.TCONNECT)
            sharedPreferences.putLongPreference(
                MobileShopPrefKey.CUSTOMER_LOGIN_TIMESTAMP,
                timeProvider.instant.toEpochMilli()
            )
            sharedPreferences.putStringPreference(MobileShopPrefKey.TCONNECT_ACCESS_TOKEN, accessToken)
            sharedPreferences.putStringPreference(MobileShopPrefKey.TCONNECT_USERNAME, email)
            sharedPreferences.putStringPreference(MobileShopPrefKey.TCONNECT_FIRST_NAME, firstName)
            sharedPreferences.putStringPreference(MobileShopPrefKey.TCONNECT_LAST_NAME, lastName)

            // The listener hears of the login on the main thread.
            scope.launch(coDispatchers.main) {
                SetTConnectAccessTokenBlock(this@MobileShopSession).run()
            }
            // track the successful login
            Analytics.instance()
                .track(context.getString(R.string.analytics_ev_cust_login_successful))
        }
    }

    private fun saveAuthorization(username: String, authorizations: List<Authorization>) {
        setAuthType(MobileShopAuthType.AUTHORIZATION)
        setCustomerUsername(username)
        val value = GsonFactory.getGson().toJson(authorizations)
        // Gson writes the list as a JSON array, which getAuthorizations and authorizationListFlow
        // read back with the same TypeToken.
        sharedPreferences.putStringPreference(MobileShopPrefKey.AUTHORIZATION, value!!)
        sharedPreferences.putLongPreference(
            MobileShopPrefKey.CUSTOMER_LOGIN_TIMESTAMP,
            timeProvider.instant.toEpochMilli()
        )
    }

    private fun setAuthType(authType: MobileShopAuthType) {
        // The enum is stored as text, which parseAuthType reads back with valueOf.
        sharedPreferences.putStringPreference(
            MobileShopPrefKey.AUTH_TYPE,
            authType.toString()
        )
    }

    /**
     * Null or an unknown name both yield NONE, so a corrupt stored value behaves like a logged-out
     * session.
     */
    private fun parseAuthType(value: String?): MobileShopAuthType {
        if (value == null) {
            return MobileShopAuthType.NONE
        }
        return try {
            MobileShopAuthType.valueOf(value)
        } catch (e: IllegalArgumentException) {
            MobileShopAuthType.NONE
        }
    }

    private fun resolveAuthType(authType: MobileShopAuthType): MobileShopAuthType {
        val activeBackend = BackendRegistry.getActiveBackend()
        // The same backend rule as getAuthType, applied to each value the auth-type flow emits.
        return if (isAuthTypeUnavailable(authType, activeBackend)) {
            MobileShopAuthType.NONE
        } else {
            authType
        }
    }

    private fun isAuthTypeUnavailable(
        authType: MobileShopAuthType,
        backend: BackendConfig,
    ): Boolean {
        // NONE is never unavailable; example: ANONYMOUS on a backend whose hasGuestCheckout() is
        // false gives true.
        return when (authType) {
            MobileShopAuthType.AUTHORIZATION -> backend.hasNativeLogin().not()
            MobileShopAuthType.TCONNECT -> backend.hasConnect().not()
            MobileShopAuthType.ANONYMOUS -> backend.hasGuestCheckout().not()
            else -> false
        }
    }

    /**
     * The event is only marked handled after the logout work returns, so its callback runs after
     * the local data is cleared.
     */
    fun handleError(event: SessionEvent) {
        // Launched on the scope's own context, so handleError returns before the logout work has
        // run.
        scope.launch {
            configProvider.get().executeLogout()
            event.onHandled()
        }
    }

    /**
     * On the success path only the analytics event is tracked; if that tracking throws, the
     * failure is reported and the logout runs before the exception reaches the caller.
     */
    private suspend fun completeLogin(): LoginResult {
        return try {
            Analytics.instance().track(context.getString(R.string.analytics_ev_cust_login_successful))
            LoginResult.Success
        } catch (e: Throwable) {
            Analytics.instance().report(
                "global",
                "Login failed due to xixo error: $e"
            )
            // The coroutine stays suspended until handleError's logout work finishes and onHandled
            // resumes it with the original exception, so the caller receives a throw.
            suspendCoroutine { continuation ->
                handleError(SessionEvent { continuation.resumeWithException(e) })
            }
        }
    }

}
