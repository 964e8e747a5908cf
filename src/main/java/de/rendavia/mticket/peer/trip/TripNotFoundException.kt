/*
 * Exception that records the database id of a trip that was not found.
 */
package de.rendavia.mticket.peer.trip

internal class TripNotFoundException(
        private val databaseId: Long
) : Exception() {

    override val message: String
        get() = super.message + "Trip DatabaseId: $databaseId"
}
