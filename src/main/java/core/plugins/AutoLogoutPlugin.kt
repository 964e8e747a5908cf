/*
 * Holds the auth provider and builds a Ktor client plugin whose response hook calls back into this
 * class. hasAuthHeaders compares header names only, and returns true when the provider yields no
 * headers.
 */
package core.plugins

import auth.AuthProvider
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.request.HttpRequest

class AutoLogoutPlugin(
    internal val authProvider: AuthProvider,
) {
    val pluginHook = createClientPlugin(
        "AutoLogoutPlugin",
        AutoLogoutPluginInstaller(this),
    )

    /**
     * request header에 인증 헤더의 키가 모두 포함되어 있는지 여부를 반환
     */
    internal suspend fun hasAuthHeaders(request: HttpRequest): Boolean =
        authProvider.getAuthHeaders().all { (key, _) -> request.headers.contains(key) }
}
