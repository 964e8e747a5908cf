/*
 * Turns the auth state of a MobileShopSession into request headers and offers a way to reset that
 * session.
 */
package app.cookie

import auth.AuthHeader
import auth.AuthHeadersProvider
import dc.CartProduct
import de.rendavia.mticket.session.MobileShopAuthType
import de.rendavia.mticket.session.MobileShopSession

class MobileShopSessionHelper(private val mobileShopSession: MobileShopSession) : AuthHeadersProvider {

    override fun getAuthHeaders(): List<AuthHeader> {
        return when (mobileShopSession.getAuthType()) {
            MobileShopAuthType.AUTHORIZATION -> {
                // With no access token, no header is sent. Otherwise one Bearer header is
                // returned; for example, token abc gives Authorization: Bearer abc.
                val token = mobileShopSession.getAccessToken() ?: return emptyList()
                listOf(AuthHeader("Authorization", "Bearer $token"))
            }
            MobileShopAuthType.TCONNECT -> {
                // Each session authorization becomes one header whose value is the type and value
                // joined by a space. The list then goes through Eb.s_2.w.
                Eb.s_2.w(mobileShopSession.getAuthorizations().map { auth ->
                    val header = auth.getHeader()
                    AuthHeader(header.getName(), "${header.getType()} ${header.getValue()}")
                })
            }
            else -> emptyList()
        }
    }

    /**
     * The reset is done by handing a new, empty CartProduct to the session's error handler.
     */
    fun clearSession() {
        mobileShopSession.handleError(CartProduct())
    }
}
