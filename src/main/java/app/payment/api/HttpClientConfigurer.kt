package app.payment.api

import app.device.AppInfo
import app.route.RouteConfigurator

internal class HttpClientConfigurer(val backend: PaymentApiClient, val appInfo: AppInfo): (HttpClientBuilder) -> Unit{
    override fun invoke(pluginConfigurator: HttpClientBuilder) {
        pluginConfigurator.apply {
            followRedirects()
            expectSuccess()
            // Each request and response is passed to a BackendLogger for the same backend client.
            install(
                LoggingPlugin, ClientPluginConfigurer(
                    backend
                )
            )
            // The response validation plugin is installed with a route limit of 2.
            install(ResponseValidationPlugin, RouteConfigurator(limit = 2))
            install(RequestDefaults, DefaultRequestConfigurer(appInfo))
        }
    }
}
