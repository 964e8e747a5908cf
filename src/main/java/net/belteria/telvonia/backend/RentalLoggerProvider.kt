/*
 * Hands out a logger named "Rental", obtained from the shared Logging factory on each invocation.
 */
package net.belteria.telvonia.backend

import net.belteria.common.logger.Logger
import net.belteria.common.logger.Logging

internal object RentalLoggerProvider : () -> Logger {
    override fun invoke(): Logger {
        return Logging.logger("Rental")
    }
}
