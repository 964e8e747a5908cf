/*
 * Configures an HTTP client builder in one pass, applying the default transformers and then
 * installing content negotiation, cart item, response validation and request default plugins. Log
 * output from the content negotiation plugin goes to the timeout state taken from client. Request
 * defaults carry an SDK and app identification string and a fixed API version header.
 */
package app.http

import app.device.AppInfo
import app.device.DeviceInfoCollector
import app.ticket.LazyLogMessage
import app.ticket.SwitchLambda
import client.HttpClientBuilder
import logging.ContentNegotiationBuilder
import logging.ContentNegotiationPlugin
import logging.LogListener
import logging.PluginContentType
import plugins.CartItem
import plugins.RequestDefaults
import requestbuilder.HeadersBuilder
import requestbuilder.RequestPaths
import requests.RequestUrls
import validation.ResponseValidationPlugin

public class HttpClientInit(
    public val client: AttributeListService,
    public val config: AppInfo
) : (HttpClientBuilder) -> Unit {

    public override fun invoke(builder: HttpClientBuilder) {
        builder.useDefaultTransformers()
        // Messages from the plugin are forwarded to the client's own log
        builder.install(ContentNegotiationPlugin.create()) { logging: ContentNegotiationBuilder ->
            logging.setLogger(object : LogListener {
                public override fun log(message: String) {
                    // The timeout state is looked up again for each message rather than cached,
                    // and each message is wrapped as a kind-0 LazyLogMessage.
                    AttributeListService.getTimeoutState(client).log(LazyLogMessage(0, message))
                }
            })
            logging.extract(PluginContentType.ALL)
        }
        builder.install(CartItem.create(), SwitchLambda(2))
        // Kind 0 makes the validation setup install through PluginInstaller.asList with the device
        // clock.
        builder.install(ResponseValidationPlugin.create(), ClientSetupAction(0))
        builder.install(RequestDefaults.PLUGIN) { defaults: RequestDefaults.Builder ->
            RequestUrls.headers(defaults) { headers: HeadersBuilder ->
                val appInfo = DeviceInfoCollector.getAppInfo(config)
                RequestPaths.path(
                    defaults,
                    "org.example.sdk/3.1.0 " + appInfo.appIdentifier + "/" + appInfo.appVersion
                )
                headers.append("x-belteria-api", "2.0")
            }
        }
    }
}
