package app.payment.api

import app.device.AppInfo

internal class DefaultRequestConfigurer(val appInfo: AppInfo) : (RequestBuilder) -> Unit {
    override fun invoke(pluginConfig: RequestBuilder) {
        // The same configurer runs for each request, so common headers are added to every call.
        pluginConfig.setCommonRequestHeaderDefaults(
            DefaultHeadersConfigurer(appInfo = appInfo, requestBuilder = pluginConfig)
        )
    }
}
