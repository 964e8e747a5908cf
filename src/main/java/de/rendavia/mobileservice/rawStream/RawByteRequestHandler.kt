/*
 * Declares suspending GET calls that return a URL's body, either as a whole byte array or as a
 * read channel, along with the status code.
 */
package de.rendavia.mobileservice.rawStream

import de.rendavia.mobileservice.core.MobileServiceResponse
import io.ktor.utils.io.ByteReadChannel

interface RawByteRequestHandler {

    suspend fun getAsByteArray(
        url: String,
    ): MobileServiceResponse.ResponseResult<ByteArray>

    suspend fun getAsByteReadChannel(
        url: String,
    ): MobileServiceResponse.ResponseResult<ByteReadChannel>
}
