package app.ticket

/**
 * A stop where a trip is checked in or out; the same data as [Stop] (see CurrentTrip.checkOutLocation).
 */
typealias CheckOutLocation = Stop
