package de.rendavia.mobileservice.log

import de.rendavia.mobileservice.core.ClientProvider
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.log.dto.LogRequestDto
import de.rendavia.mobileservice.log.resource.LogResource
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody

/**
 * Implementation of [LogRequestHandler] interface for log-related API operations.
 *
 * This class handles the communication with the mobile service API for logging operations.
 */
public class LogRequestHandlerImpl(
    private val client: ClientProvider
) : LogRequestHandler {

    /**
     * Sends a log message to the mobile service API.
     *
     * This implementation posts the log data to the API log endpoint and
     * returns the HTTP status code of the response.
     *
     * @param message The log request data transfer object
     * @return An EmptyResponse carrying the HTTP status code of the response
     */
    override suspend fun sendMessage(message: LogRequestDto): MobileServiceResponse.EmptyResponse {
        // The request path comes from the LogResource route definition rather than a literal URL
        // here.
        val response = client.client.post(LogResource()) {
            setBody(message)
        }

        // Only the numeric status code is returned and the response body is never read, so callers
        // must judge success from the code alone.
        return MobileServiceResponse.EmptyResponse(response.status.value)
    }
}
