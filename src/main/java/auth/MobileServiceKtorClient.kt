/*
 * Builds and holds a Ktor HttpClient configured from a NetworkConfiguration. The constructor calls
 * recreate once, and every later recreate call replaces both the config and the client together.
 * For each request, the default block sets the base URL, a user agent, the device identifier, the
 * language and a UTC date header. Failed responses go to RecreateFailureHandler, and then the
 * session, auto-logout, request-signature and response-signature plugins are installed in that
 * order.
 */
package auth

import android.content.Context
import app.cookie.LocationCallbackAdapter
import app.cookie.MobileShopSessionHelper
import app.cookie.ValueEventAdapter
import app.prefs.SharedPrefs
import core.plugins.AutoLogoutPlugin
import core.plugins.ResponseSignaturePlugin
import core.plugins.SessionPlugin
import core.plugins.SignaturePlugin
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import io.ktor.client.HttpClient
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.header
import io.ktor.http.takeFrom
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import net.torranor.NetworkConfiguration
import timesync.ClockSource
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit

/**
 * Provides the HTTP client of the mobile service.
 *
 * The client is built from the given network configuration, with content negotiation,
 * default request headers, response validation, session, auto-logout and signature plugins.
 */
class MobileServiceKtorClient(
    config: NetworkConfiguration,
    private val clockSource: LocationCallbackAdapter,
    private val context: ValueEventAdapter,
    private val appSettings: MobileShopSessionHelper,
    private val loggerConfig: Json,
) : KtorClientProvider {
    var config = config
        private set

    private val dateFormat = DateTimeFormatter.RFC_1123_DATE_TIME

    /**
     * Assigned only inside recreate, so anything that holds an older reference keeps using the
     * previous client.
     */
    override lateinit var client: HttpClient
        private set

    init {
        // Must run in init, because reading the lateinit client before its first assignment throws
        // UninitializedPropertyAccessException.
        recreate(config)
    }

    /**
     * Re-creates the HTTP client with a new configuration.
     *
     * @param config The new [NetworkConfiguration] to use.
     */
    fun recreate(config: NetworkConfiguration) {
        this.config = config
        client =
            HttpClient(Oa.a_2.a) {
                install(Wa.b_2.a)
                install(ContentNegotiation) {
                    json(loggerConfig)
                }
                engine {
                    this.config {
                        H(20L, TimeUnit.SECONDS)
                    }
                }
                k()
                HttpResponseValidator {
                    // RecreateFailureHandler throws a TICKeosException when the cause carries a
                    // readable error body; otherwise it rethrows the cause.
                    handleResponseExceptionWithRequest { cause, request ->
                        RecreateFailureHandler(cause, request)
                    }
                }
                // This block runs for each request, so the language and date below are read again
                // every time.
                install(DefaultRequest) {
                    url { takeFrom(config.getBaseUrl()) }
                    eb.u_2.e(this, config.getUserAgentConfiguration().getUserAgent())
                    header("Device-Identifier", config.getDeviceIdentifier())

                    // The cast fails with ClassCastException if context.value is not an Android
                    // Context.
                    val language =
                        SharedPrefs.getString(context.value as Context, MobileShopPrefKey.CUSTOMER_LANGUAGE, "en")
                    header("Accept-Language", language ?: "en")

                    // set HTTP date header
                    val dateTime = (clockSource.value as ClockSource).now().atOffset(ZoneOffset.UTC)
                    // The clock source's instant is shifted to UTC and formatted as RFC 1123.
                    header("X-Eos-Date", dateFormat.format(dateTime))
                }
                install(SessionPlugin(appSettings).createPlugin())
                install(AutoLogoutPlugin(appSettings).createPlugin())
                // Both signature plugins take the API key from the config passed to this call.
                install(SignaturePlugin(config.getApiKey()).createPlugin())
                install(ResponseSignaturePlugin(config.getApiKey()).createPlugin())
            }
    }
}
