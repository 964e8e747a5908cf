/*
 * Serializable price breakdown with net, gross, VAT amount and integer rate; currency defaults to
 * null.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable

@Serializable
data class Costs(
    val currency:String?=null,
    val netPrice: Double,
    val vatRate:Int,
    val grossPrice:Double,
    val vat:Double,
)
