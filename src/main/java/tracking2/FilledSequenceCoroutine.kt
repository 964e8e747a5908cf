/*
 * Turns a list of sparse events into a sequence of complete ones. Each output starts as a copy of
 * the previous output, then takes the incoming event's action and datetime and only the fields
 * that action concerns, so every other field carries forward. The caller-owned locations map is
 * changed in place: NearVehicles events record the first datetime each vehicle info was seen, and
 * NearVehiclesStop prunes it. After StopLost, later events start with stopInfo cleared.
 */
package tracking2

import app.device.Length

/**
 * This sequence builder is supposed to produce a filled sequence.
 * Meaning that all relevant data from the previous event will be copied to the next one.
 * Thus completing the data of every event.
 */
internal suspend fun SequenceScope<Event>.fillSequence(events: List<Event>, locations: LinkedHashMap<Event.VehicleInfo, Length> ) {
    // Throws on an empty list; the first event is yielded unchanged and seeds the chain.
    var prev = events[0]
    yield(prev)

    for (event in events.drop(1)) {
        // A when expression over the enum must be exhaustive, so a new action does not compile
        // until it gets a branch here.
        val next = when (event.action) {
            Event.Action.Stop,
            Event.Action.Started,
            Event.Action.StopUnknown,
            Event.Action.TicketValidationFailed,
            Event.Action.ConfigurationChange -> {
                // These actions change only action and datetime; every other field is inherited
                // from prev.
                prev.copy(
                    action = event.action,
                    datetime = event.datetime
                )
            }
            // Location is cleared so a stale position is not carried past this event.
            Event.Action.LocationUnknown -> {
                prev.copy(
                    action = event.action,
                    datetime = event.datetime,
                    location = null
                )
            }
            Event.Action.BatteryChanged -> {
                prev.copy(
                    action = event.action,
                    datetime = event.datetime,
                    batteryInfo = event.batteryInfo
                )
            }

            Event.Action.Charging -> {
                prev.copy(
                        action = event.action,
                        datetime = event.datetime,
                        charging = event.charging
                )
            }

            Event.Action.AltitudeChanged -> {
                prev.copy(
                    action = event.action,
                    datetime = event.datetime,
                    altitude = event.altitude
                )
            }
            // stopInfo is replaced by the event's value even when that value is null.
            Event.Action.START,
            Event.Action.StopChanged,
            Event.Action.StopLost -> {
                prev.copy(
                    action = event.action,
                    datetime = event.datetime,
                    stopInfo = event.stopInfo
                )
            }

            // Unlike LocationUpdate, a null location here keeps prev.location.
            Event.Action.StopTraced -> {
                prev.copy(
                    action = event.action,
                    datetime = event.datetime,
                    // Keep the previous location when the event has none
                    location = event.location ?: prev.location,
                    stopInfo = event.stopInfo
                )
            }

            // The event's location is taken as is, so a null here clears it.
            Event.Action.LocationUpdate ->  {
                prev.copy(
                    action = event.action,
                    datetime = event.datetime,
                    location = event.location
                )
            }
            // Takes only action and datetime, as ProviderStateChanged and TicketInfoChanged below
            // also do.
            Event.Action.ClientInsufficientVersion -> prev.copy(
                    action = event.action,
                    datetime = event.datetime
            )

            Event.Action.ProviderStateChanged -> prev.copy(
                    action = event.action,
                    datetime = event.datetime
            )

            Event.Action.TicketInfoChanged -> prev.copy(
                    action = event.action,
                    datetime = event.datetime
            )
            // Each vehicle info's firstSeenAt comes from locations rather than from this event.
            // For example, if vehicle A is first listed at t1 and listed again by
            // NearVehiclesChanged at t2, both outputs carry t1.
            Event.Action.NearVehiclesStart ->
                prev.copy(
                        action = event.action,
                        datetime = event.datetime,
                        vehicleInfo = event.vehicleInfo?.let {

                            // Prevent the same vehicleInfo to get multiple different firstSeenAt
                            for (ei in it) {
                                     // Entries are added only when absent, so later sightings
                                     // never overwrite the earliest datetime.
                                     if (!locations.containsKey(ei)){
                                         locations[ei] = event.datetime
                                     }
                            }

                            // The !! cannot fail, because the loop above has just ensured every
                            // info is a key.
                            return@let it.map { info ->
                                val timestamp = locations[info]!!

                                // The info is copied, so the incoming event's objects are not
                                // mutated when firstSeenAt is set.
                                info.copy().also {
                                    it.firstSeenAt = timestamp
                                }
                            }
                        }
                )
            // Same bookkeeping as NearVehiclesStart, so vehicles first seen here also get this
            // event's datetime.
            Event.Action.NearVehiclesChanged -> prev.copy(
                    action = event.action,
                    datetime = event.datetime,
                    vehicleInfo = event.vehicleInfo?.let {

                        // Prevent the same vehicleInfo to get multiple different firstSeenAt
                        for (ei in it) {
                            if (!locations.containsKey(ei)){
                                locations[ei] = event.datetime
                            }
                        }

                        return@let it.map { info ->
                            val timestamp = locations[info]!!

                            info.copy().also {
                                it.firstSeenAt = timestamp
                            }
                        }
                    }
            )
            Event.Action.NearVehiclesStop -> {
                // Runs before the pruning below so every lookup still finds its entry. The !!
                // throws if a vehicle in this event was never recorded by a Start or Changed
                // event.
                val vehicleInfo = event.vehicleInfo?.map {
                    it.copy().also { info ->
                        info.firstSeenAt = locations[it]!!
                    }
                }

                // Only vehicles listed in the stop event stay in the map. For example, a map of
                // {A, B} and a stop event with [A] leaves {A}; a null list empties the map.
                locations.keys.retainAll(event.vehicleInfo ?: emptyList())

                prev.copy(
                        action = event.action,
                        datetime = event.datetime,
                        vehicleInfo = vehicleInfo
                )
            }
            // Only the accelerometer reading is taken from the event.
            Event.Action.DoorOpen -> prev.copy(
                    action = event.action,
                    datetime = event.datetime,
                    accelerometer = event.accelerometer
            )
        }

        // The StopLost event is yielded with its stopInfo intact; only the carried state loses it.
        yield(next)
        // Clear the stop info once the stop was lost
        prev =
                if(next.action == Event.Action.StopLost){
                        next.copy(
                                stopInfo = null,
                        )
                }else{
                        next
                }

    }
}
