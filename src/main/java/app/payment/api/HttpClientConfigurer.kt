/*
 * Applies the payment client's HTTP settings: redirects are followed, request logging goes to the
 * backend, and DefaultRequest adds the app's headers.
 */
package app.payment.api

import app.device.AppInfo
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.logging.Logging

internal class HttpClientConfigurer(val backend: PaymentApiClient, val appInfo: AppInfo): (HttpClientConfig<*>) -> Unit{
    override fun invoke(pluginConfigurator: HttpClientConfig<*>) {
        pluginConfigurator.apply {
            followRedirects = true
            // With expectSuccess on, a non-2xx response throws instead of being returned.
            expectSuccess = true
            install(
                Logging, ClientPluginConfigurer(
                    backend
                )
            )
            // At most 2 sends per call, so a request follows at most one redirect.
            install(HttpSend) { maxSendCount = 2 }
            install(DefaultRequest, DefaultRequestConfigurer(appInfo))
        }
    }
}
