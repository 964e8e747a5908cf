/*
 * Builds the User-Agent header for default requests from a fixed app token, the app identifier and
 * the app version.
 */
package app.rental

import app.device.AppInfo
import app.device.DeviceInfoCollector
import io.ktor.client.plugins.DefaultRequest
import io.ktor.http.HeadersBuilder
import io.ktor.http.userAgent

class UserAgentHeaderSetter(
    private val appInfo: AppInfo,
    private val headers: DefaultRequest.DefaultRequestBuilder,
): Function1<HeadersBuilder, Unit> {

    override fun invoke(requestHeaders: HeadersBuilder) {
        // Device info is collected each time this block runs. It is not cached here.
        val deviceInfo = DeviceInfoCollector.collect(appInfo)
        val ua = "net.example.rental/1.1.1 ${deviceInfo.appIdentifier}/${deviceInfo.appVersion}"
        headers.userAgent(ua)
    }

}
