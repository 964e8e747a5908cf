/*
 * Holds one server's id, label, and auth and done URIs, plus optional parameter names, a logo
 * identifier and personal-data URIs that may be null.
 */
package de.rendavia.mticket.model.tconnect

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
    val personalDataCancelUri: String?
)
