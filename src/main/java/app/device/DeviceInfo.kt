package app.device

data class DeviceInfo(
    val name: String = "Android",
    val version: String,
    val deviceName: String,
    val deviceModel: String,
    /**
     * version name of the app
     */
    val appVersion: String,
    /**
     * label of the app
     */
    val appName: String,
    /**
     * package name of the app
     */
    val appIdentifier: String
)
