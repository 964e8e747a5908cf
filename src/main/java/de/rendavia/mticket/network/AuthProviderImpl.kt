/*
 * Turns the current MobileShopSession into HTTP auth headers, choosing the header format from the
 * session's auth type.
 */
package de.rendavia.mticket.network

import de.rendavia.mobileservice.core.AuthHeader
import de.rendavia.mobileservice.core.AuthProvider
import de.rendavia.mticket.session.MobileShopAuthType
import de.rendavia.mticket.session.MobileShopSession
import javax.inject.Inject

class AuthProviderImpl @Inject constructor(private val mobileShopSession: MobileShopSession) : AuthProvider {

    override suspend fun getAuth(): List<AuthHeader> {
        return when (mobileShopSession.getAuthType()) {
            MobileShopAuthType.AUTHORIZATION -> {
                // Each value joins type and value with a space, e.g. type Bearer and value abc
                // give "Bearer abc"; distinct() removes repeats by AuthHeader equality.
                mobileShopSession.getAuthorization()
                    .map { AuthHeader(it.header.name, "${it.header.type} ${it.header.value}") }
                    .distinct()
            }
            MobileShopAuthType.TCONNECT -> {
                // A null token gives an empty list, not a header without a token, and the else
                // branch also sends no headers.
                mobileShopSession.getTConnectAccessToken()?.let {
                    listOf(AuthHeader("Authorization", "Bearer $it"))
                }.orEmpty()
            }
            else -> emptyList()
        }
    }
}
