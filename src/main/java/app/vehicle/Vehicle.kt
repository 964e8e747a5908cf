/*
 * Beacon identity, destructured in the order uuid, major, minor.
 */
package app.vehicle

internal data class Vehicle(val uuid: String, val major: Int, val minor: Int)
