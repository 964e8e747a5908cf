package core.plugins

import auth.AuthProvider
import io.ktor.client.plugins.api.createClientPlugin

class SessionPlugin(
    internal val authProvider: AuthProvider,
) {
    /**
     * Client plugin that adds the session's auth headers to each request.
     */
    val pluginHook = createClientPlugin(
        "SessionPlugin",
        AuthPluginInstaller(this),
    )
}
