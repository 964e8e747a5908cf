/*
 * Source of saved locations: exposes a location flow and suspend-style saves of one location or a
 * list.
 */
package app.location.search;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import de.rendavia.mticket.model.location.BaseLocation;

import java.util.ArrayList;

public interface LocationRepository {
    LocationFlow getLocationFlow();

    Object saveLocation(BaseLocation baseLocation, Continuation<? super Unit> continuation);

    Object saveLocations(ArrayList arrayList, Continuation continuation);
}
