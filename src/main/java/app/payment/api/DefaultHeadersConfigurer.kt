/*
 * Writes default headers into the request builder: a user agent from the collected app identifier
 * and version, plus a fixed API version header.
 */
package app.payment.api

import app.device.AppInfo
import app.device.DeviceInfoCollector
import io.ktor.client.plugins.DefaultRequest
import io.ktor.http.HeadersBuilder
import io.ktor.http.userAgent

internal class DefaultHeadersConfigurer(
    val appInfo: AppInfo,
    val requestBuilder: DefaultRequest.DefaultRequestBuilder
) : (HeadersBuilder) -> Unit {
    override fun invoke(requestHeaders: HeadersBuilder) {
        // Device info is collected again on each invocation, not cached.
        val info = DeviceInfoCollector.collect(appInfo)
        requestBuilder.userAgent(
            "net.example.payment/1.0.2 ${info.appIdentifier}/${info.appVersion}"
        )
        requestBuilder.headers.append("x-belteria-api", "2.0")
    }
}
