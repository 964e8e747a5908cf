package app.payment.api

import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.LoggingConfig

internal class ClientPluginConfigurer(val backend: PaymentApiClient): (LoggingConfig) -> Unit {
    override fun invoke(loggingConfig: LoggingConfig) {
        loggingConfig.apply {
            logger = BackendLogger(backend)
            // INFO logs each request and response line, without headers or bodies.
            level = LogLevel.INFO
        }
    }
}
