/*
 * Configures the Ktor client's default request so every request carries a User-Agent naming this
 * library and the host app. It is a function object, so it can be passed directly where a
 * DefaultRequestBuilder configuration lambda is expected.
 */
package net.belteria.telvonia.backend

import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.request.headers
import io.ktor.http.userAgent
import net.belteria.common.util.Context
import net.belteria.common.util.DeviceInfo
import net.belteria.telvonia.Version

internal class DefaultRequestConfigurator(
    private val context: Context
): (DefaultRequest.DefaultRequestBuilder) -> Unit {
    override fun invoke(defaultRequest: DefaultRequest.DefaultRequestBuilder) {
        defaultRequest.headers {
            // DeviceInfo is built from the context captured at construction, and supplies the app
            // identifier and version used below.
            val idGenerator = DeviceInfo(context)
            // For example "net.belteria.rental/0.1.6 <appIdentifier>/<appVersion>": this library's
            // version first, then the host app's.
            defaultRequest.userAgent("net.belteria.rental/" + Version.number + " " + idGenerator.appIdentifier + "/" + idGenerator.appVersion)
        }
    }
}
