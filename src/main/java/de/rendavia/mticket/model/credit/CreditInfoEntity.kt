/*
 * Holds one credit entry with its names, texts and an optional product identifier.
 */
package de.rendavia.mticket.model.credit

data class CreditInfoEntity(

    val id: Long,
    val productIdentifier: String?,
    val name: String,
    val description: String,
    val creditText: String,

    )
