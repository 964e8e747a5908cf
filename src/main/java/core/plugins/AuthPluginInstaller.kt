/*
 * Adds auth headers to each outgoing request according to the AuthType stored in its attributes.
 * Token requests are left as they are, and NoAuth requests get an anonymous marker header. Any
 * other value, including no attribute at all, receives every header from the plugin's auth
 * provider.
 */
package core.plugins

import auth.AuthInfoPrefs
import auth.AuthType
import io.ktor.client.plugins.api.ClientPluginBuilder
import io.ktor.client.request.header

class AuthPluginInstaller(private val plugin: SessionPlugin) : (ClientPluginBuilder<Unit>) -> Unit {

    override fun invoke(builder: ClientPluginBuilder<Unit>) {
        builder.onRequest { request, _ ->
            when (request.attributes.getOrNull(AuthInfoPrefs.authInfoKey)) {
                AuthType.Token -> return@onRequest
                AuthType.NoAuth -> {
                    request.header(
                        "X-RenteRo-Anonymous",
                        "1",
                    )
                }
                // 인증이 필요한 모든 요청에 인증 헤더를 자동 추가
                else -> {
                    plugin.authProvider.getAuthHeaders().forEach { (key, value) ->
                        request.header(key, value)
                    }
                }
            }
        }
    }

}
