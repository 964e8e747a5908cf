/*
 * Plain holder pairing a full and a short description text, neither nullable.
 */
package net.belteria.ticketing

data class ProductDescription(
    val description: String,
    val shortDescription: String,
)
