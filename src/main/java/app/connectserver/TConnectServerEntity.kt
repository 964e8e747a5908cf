package app.connectserver

/**
 * Entity representation of [Connect Server][TConnectServer]s.
 */
data class TConnectServerEntity(
    val id: String,
    val label: String,
    val authUri: String,
    val doneUri: String,
    val registrationDoneUri: String?,
    val requestCodeParam: String?,
    val requestErrorParam: String?,
    val requestErrorDescriptionParam: String?,
    val logoIdentifier: String?,
    val personalDataUri: String?,
    val personalDataDoneUri: String?,
    val personalDataCancelUri: String?,
    val hasPKCE: Boolean
)
