/*
 * Sends Ktor client log output to the owning HTTPBackend's belteriaLogger at debug level, so HTTP
 * traffic appears in the library's own logs.
 */
package net.belteria.telvonia.backend

import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.LoggingConfig

internal class LoggingConfigurator(
    val backend: HTTPBackend
): (LoggingConfig) -> Unit {
    override fun invoke(install: LoggingConfig) {
        // Forwards each message unchanged and reads belteriaLogger from the backend each time a
        // message is logged.
        install.logger = object : Logger {
            override fun log(message: String) {
                backend.belteriaLogger.debug { message }
            }
        }
        // Log request lines and response status only.
        install.level = LogLevel.INFO
    }
}
