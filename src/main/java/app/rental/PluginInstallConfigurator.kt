/*
 * Sets up the Ktor Logging plugin so its log lines go to an HttpLogForwarder that wraps the
 * backend.
 */
package app.rental

import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.LoggingConfig

class PluginInstallConfigurator(
    private val backend: HTTPBackend,
): Function1<LoggingConfig, Unit> {

    override fun invoke(scope: LoggingConfig) {
        // A new forwarder is made on each invocation.
        scope.logger = HttpLogForwarder(backend)
        // Log request lines and response status only.
        scope.level = LogLevel.INFO
    }

}
