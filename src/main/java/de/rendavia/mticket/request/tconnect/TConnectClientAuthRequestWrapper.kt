/*
 * Requests a T-Connect access token for a client id, in two forms. The first is a fire-and-forget
 * call that launches on the injected scope and reports through RenteroLibraryAccessTokenCallback.
 * The second is a suspending call that returns the token or null. Both treat only status 200 as
 * success and read the token from the result, which may itself be null.
 */
package de.rendavia.mticket.request.tconnect

import de.rendavia.mobileservice.tconnect.TConnectRequestHandler
import de.rendavia.mobileservice.tconnect.dto.TConnectClientAuthRequestDto
import de.rendavia.mticket.RenteroLibraryAccessTokenCallback
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.utils.CoDispatchers

import javax.inject.Inject

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TConnectClientAuthRequestWrapper @Inject constructor(
    private val tConnectRequestHandler: TConnectRequestHandler,
    private val coDispatchers: CoDispatchers,
    private val scope: CoroutineScope,
) {

    companion object {
        private const val TAG = "TConnectClientAuthRequestWrapper"
    }

    fun getTConnectClientAuth(
        clientId: String,
        accessTokenCallback: RenteroLibraryAccessTokenCallback,
    ) {
            // The request runs on the injected scope's own dispatcher; only the delivery of a
            // response below is moved to main.
            scope.launch {
                val tConnectClientAuthRequestDto = try {
                    tConnectRequestHandler.createAccessToken(TConnectClientAuthRequestDto(clientId))
                } catch (e: CancellationException) {
                    // Rethrowing keeps cancellation of the scope from being reported as a failed
                    // request.
                    throw e
                } catch (e: Throwable) {
                    // This failure path calls back on the scope's dispatcher, not on main, and -1
                    // marks that no status code was received.
                    accessTokenCallback.onAccessTokenRequestFailed(-1)
                    return@launch
                }
                withContext(coDispatchers.main) {
                    //MAIN THREAD
                    if (tConnectClientAuthRequestDto.statusCode == 200) {
                        // A 200 response with a missing result passes null as the token rather
                        // than reporting failure.
                        accessTokenCallback.onAccessTokenAvailable(tConnectClientAuthRequestDto.result?.accessToken)
                    } else {
                        accessTokenCallback.onAccessTokenRequestFailed(tConnectClientAuthRequestDto.statusCode)
                    }
                }
            }
    }

    /**
     * Callers get null for a non-200 status, a missing token, or any thrown error, so these cases
     * cannot be told apart.
     */
    suspend fun getTConnectClientAuth(clientId: String): String? {
        return try {
            val tConnectClientAuthRequestDto =
                tConnectRequestHandler.createAccessToken(TConnectClientAuthRequestDto(clientId))
            withContext(coDispatchers.main) {
                if (tConnectClientAuthRequestDto.statusCode == 200) {
                    tConnectClientAuthRequestDto.result?.accessToken
                } else {
                    null
                }
            }
        } catch (th: Throwable) {
            // The error is only logged here; nothing is rethrown to the caller.
            LogCat.stackTrace(TAG, th)
            null
        }
    }


}
