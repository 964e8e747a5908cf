/*
 * Decodes EFA's description of a line into nullable fields, and the nested Product and Operator
 * records are read from objects inside the same JSON.
 */
package net.belteria.efa.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A line (means of transport) as EFA describes it; every field may be missing.
 */
@Serializable
data class Transportation(
    val id: String? = null,
    val name: String? = null,
    val disassembledName: String? = null,
    val number: String? = null,
    val description: String? = null,
    val product: Product? = null,
    val operator: Operator? = null,
    val destination: Location? = null,
) {
    /**
     * "class" is a Kotlin keyword, so the JSON key "class" is mapped onto productClass.
     */
    @Serializable
    data class Product(
        val id: Int? = null,
        @SerialName("class")
        val productClass: Int? = null,
        val name: String? = null,
        val iconId: Int? = null,
    )

    /**
     * Identifies the company running the line by id, code and name.
     */
    @Serializable
    data class Operator(
        val id: String? = null,
        val code: String? = null,
        val name: String? = null,
    )
}
