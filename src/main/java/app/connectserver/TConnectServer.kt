package app.connectserver

/**
 * Data class for the POJO representation of [Connect Server][TConnectServerEntity]s.
 */
data class TConnectServer(
    val id: String,
    val authUri: String,
    val doneUri: String,
    val registrationDoneUri: String?,
    val requestCodeParameter: String?,
    val requestErrorParameter: String?,
    val requestErrorDescriptionParameter: String?,
    val label: String,
    val logoResourceIdentifier: String?,
    val personalDataUri: String?,
    val personalDataDoneUri: String?,
    val personalDataCancelUri: String?,
    val hasPKCE: Boolean
)
