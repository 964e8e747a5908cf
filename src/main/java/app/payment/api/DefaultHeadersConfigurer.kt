package app.payment.api

import app.device.AppInfo
import app.device.DeviceInfoCollector
import http.ClientPlugins
import http.RequestHeaders

internal class DefaultHeadersConfigurer(
    val appInfo: AppInfo,
    val requestBuilder: RequestBuilder
) : (RequestHeaders) -> Unit {
    override fun invoke(requestHeaders: RequestHeaders) {
        // Device info is collected again on every request rather than cached in this instance.
        val info = DeviceInfoCollector.collect(appInfo)
        ClientPlugins.setUserAgent(
            requestBuilder,
            "net.example.payment/1.0.2 ${info.appIdentifier}/${info.appVersion}"
        )
        requestBuilder.headers.append("x-belteria-api", "2.0")
    }
}
