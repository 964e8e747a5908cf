/*
 * Serializable version strings, each empty by default, so missing keys still decode.
 */
package net.belteria.efa.http

import kotlinx.serialization.Serializable

@Serializable
data class EFAVersions(
    val controller:String = "",
    val interfaceMax:String = "",
    val interfaceMin: String = ""
)
