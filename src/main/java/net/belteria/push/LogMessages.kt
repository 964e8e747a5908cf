package net.belteria.push

import net.belteria.common.logger.Logger
import net.belteria.common.logger.Logging

/** The logger of the push module. */
internal fun createLogger(): Logger = Logging.logger("Push")

// Messages of the failed requests that ControllerImpl logs.

internal fun subscribeLinesIds(): String = "Request failed"

/**
 * All six functions answer the same text, so editing one changes only the call sites that use that
 * function.
 */
internal fun subscribeStopsIds(): String = "Request failed"

internal fun subscribeTripOrConnectionIds(): String = "Request failed"

internal fun unsubscribeLinesLogMessage(): String = "Request failed"

internal fun unsubscribeStopsLogMessage(): String = "Request failed"

internal fun unsubscribeTripsOrConnectionsLogMessage(): String = "Request failed"
