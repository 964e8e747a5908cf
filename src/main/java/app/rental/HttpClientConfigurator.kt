/*
 * Configures a Ktor HTTP client: it installs the Logging plugin, which forwards output to the
 * backend, and adds a default-request block so every request carries a user-agent header.
 */
package app.rental

import app.device.AppInfo
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.headers

class HttpClientConfigurator(
    private val backend: HTTPBackend,
    private val appInfo: AppInfo,
): Function1<HttpClientConfig<*>, Unit> {

    override fun invoke(builder: HttpClientConfig<*>) {
        builder.l()
        // Install logging.
        builder.install(Logging, PluginInstallConfigurator(backend))
        builder.install(Sa.e_2.c(), Na.i_2(1))
        // Send the user agent with every request.
        builder.defaultRequest {
            // The DefaultRequestBuilder is passed along because the setter writes the user agent
            // onto it.
            headers(UserAgentHeaderSetter(appInfo, this))
        }
    }

}
