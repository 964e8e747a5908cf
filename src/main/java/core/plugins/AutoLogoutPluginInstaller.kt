/*
 * On each 401 response, clears the provider's session when the original request carried every
 * current auth header and its auto-logout attribute is not false.
 */
package core.plugins

import auth.AutoLogoutPrefs
import io.ktor.client.plugins.api.ClientPluginBuilder
import io.ktor.client.statement.request
import io.ktor.http.HttpStatusCode

class AutoLogoutPluginInstaller(private val plugin: AutoLogoutPlugin) : (ClientPluginBuilder<Unit>) -> Unit {

    override fun invoke(builder: ClientPluginBuilder<Unit>) {
        builder.onResponse { response ->
            // 401 Unauthorized일 때만 로그아웃 처리 시도
            if (response.status != HttpStatusCode.Unauthorized) {
                return@onResponse
            }
            val request = response.request
            // A missing attribute counts as true, so auto logout applies unless a request sets the
            // attribute to false.
            if (plugin.hasAuthHeaders(request) &&
                request.attributes.getOrNull(AutoLogoutPrefs.autoLogoutKey) ?: true
            ) {
                plugin.authProvider.clearSession()
            }
        }
    }

}
