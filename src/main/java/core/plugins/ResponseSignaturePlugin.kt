/*
 * Holds the API key and builds the Ktor client plugin that checks response signatures.
 */
package core.plugins

import io.ktor.client.plugins.api.createClientPlugin

class ResponseSignaturePlugin(
    internal val apiKey: String,
) {
    val pluginHook = createClientPlugin(
        "ResponseSignaturePlugin",
        ResponseSignaturePluginInstaller(this),
    )
}
