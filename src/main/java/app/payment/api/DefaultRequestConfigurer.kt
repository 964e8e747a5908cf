/*
 * Sets up the DefaultRequest plugin by handing its builder to a DefaultHeadersConfigurer, which
 * writes the default headers into that same builder.
 */
package app.payment.api

import app.device.AppInfo
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.request.headers

internal class DefaultRequestConfigurer(val appInfo: AppInfo) : (DefaultRequest.DefaultRequestBuilder) -> Unit {
    override fun invoke(pluginConfig: DefaultRequest.DefaultRequestBuilder) {
        pluginConfig.headers(
            DefaultHeadersConfigurer(appInfo = appInfo, requestBuilder = pluginConfig)
        )
    }
}
