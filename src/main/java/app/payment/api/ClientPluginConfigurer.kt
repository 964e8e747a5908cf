package app.payment.api

import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.LoggingConfig

internal class ClientPluginConfigurer(val backend: PaymentApiClient): (LoggingConfig) -> Unit {
    override fun invoke(loggingConfig: LoggingConfig) {
        loggingConfig.apply {
            logger = BackendLogger(backend)
            // ALL is the most verbose level, so every request and response gets logged.
            level = LogLevel.ALL
        }
    }
}
