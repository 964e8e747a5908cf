/*
 * Holds one location with its names, numeric type, optional region, Float coordinates and a Long
 * time.
 */
package de.rendavia.mticket.model.location

data class BaseLocationEntity(
    val id: String, val type: Int,
    val name: String,
    val region: String?,
    val completeName: String,
    val lat: Float,
    val lon: Float,
    val time: Long
)
