/*
 * Runs as the headers block of a DefaultRequest: on each invocation it collects device data, sets
 * the User-Agent on the enclosing builder and appends an API version header.
 */
package app.shop

import app.device.DeviceInfoCollector
import app.device.ProviderSource
import io.ktor.client.plugins.DefaultRequest
import io.ktor.http.userAgent
import io.ktor.http.HeadersBuilder

class HeadersInstaller(
    private val platformInfo: ProviderSource,
    private val builder: DefaultRequest.DefaultRequestBuilder
) : Function1<HeadersBuilder, Unit> {

    override fun invoke(headers: HeadersBuilder) {
        val appInfo = DeviceInfoCollector.collect(platformInfo)
        // The result is the fixed prefix, a space, then identifier/version, e.g. " shop/1.0"
        // appended for identifier shop and version 1.0.
        val userAgent = buildString {
            append("net.example.ticketing/2.3.6")
            append(" ")
            append(appInfo.appIdentifier)
            append("/")
            append(appInfo.appVersion)
        }
        // sets the User-Agent of the request builder
        builder.userAgent(userAgent)

        headers.append("x-belteria-api", "2.0")
    }
}
