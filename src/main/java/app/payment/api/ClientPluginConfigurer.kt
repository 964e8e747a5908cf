package app.payment.api

internal class ClientPluginConfigurer(val backend: PaymentApiClient): (PluginInstallScope) -> Unit {
    override fun invoke(loggingConfig: PluginInstallScope) {
        loggingConfig.apply {
            setLogger(BackendLogger(backend))
            // ALL is the most verbose level, so every request and response gets logged.
            setLevel(LogLevel.ALL)
        }
    }
}
