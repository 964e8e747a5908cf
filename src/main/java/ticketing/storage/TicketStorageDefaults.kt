/*
 * Holds the package's lazily created logger and the fixed order query that ActiveTicketStore
 * caches against.
 */
package ticketing.storage

import app.logging.ErrorLogger
import app.ticket3.ListOrdersV2Payload
import app.ticket3.ProductRepository
import app.ticket3.ProductStatusType

internal val logger: ErrorLogger by lazy { ErrorLogger() }

// Repositories and statuses are passed as summed flag values
internal val activePayload = ListOrdersV2Payload(
    null,
    null,
    null,
    null,
    productRepositories = arrayOf(
        ProductRepository.Active,
        ProductRepository.Future,
    ).sumOf { it.value },
    statuses = ProductStatusType.entries.sumOf { it.value },
)
