package app.shop

import app.device.DeviceInfoCollector
import app.device.ProviderSource

class HeadersInstaller(
    private val platformInfo: ProviderSource,
    private val builder: Qa.h.a_2
) : Function1<eb.n_2, Unit> {

    /**
     * Device info is collected again on every call.
     */
    override fun invoke(headers: eb.n_2) {
        val appInfo = DeviceInfoCollector.collect(platformInfo)
        // Example result: "net.example.ticketing/2.3.6 <appIdentifier>/<appVersion>", one space
        // between the two parts.
        val userAgent = buildString {
            append("net.example.ticketing/2.3.6")
            append(" ")
            append(appInfo.appIdentifier)
            append("/")
            append(appInfo.appVersion)
        }
        // sets the User-Agent of the request builder
        eb.u_2.e(builder, userAgent)

        // Sent as a header on every request this installer handles.
        headers.e("x-belteria-api", "2.0")
    }
}
