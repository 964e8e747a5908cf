package net.belteria.ticketing.http

import app.backend2.ResponseError

/**
 * A backend answer that may carry an error instead of (or besides) its content.
 */
interface IResponse {
    /**
     * Null when the backend sent no error block.
     */
    val error: ResponseError?
}
