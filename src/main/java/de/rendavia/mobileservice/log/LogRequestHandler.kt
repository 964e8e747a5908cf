package de.rendavia.mobileservice.log

import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.log.dto.LogRequestDto

/**
 * Interface defining the API for logging-related operations.
 *
 * This interface provides functionality to send log messages to the mobile service API.
 */
public interface LogRequestHandler {

    /**
     * Sends a log message to the mobile service API.
     *
     * @param message The log request data transfer object containing the log details
     * @return An EmptyResponse carrying the HTTP status code of the response
     */
    public suspend fun sendMessage(message: LogRequestDto): MobileServiceResponse.EmptyResponse
}
