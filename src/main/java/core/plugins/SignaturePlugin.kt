/*
 * Holds the API key and builds the Ktor client plugin that signs outgoing requests.
 */
package core.plugins

import io.ktor.client.plugins.api.createClientPlugin

class SignaturePlugin(
    internal val apiKey: String,
) {
    val pluginHook = createClientPlugin(
        "SignaturePlugin",
        SignaturePluginInstaller(this),
    )
}
