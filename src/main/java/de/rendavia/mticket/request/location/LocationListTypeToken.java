/*
 * Captures the generic type List<BaseLocation> so Gson can deserialize location lists.
 */
package de.rendavia.mticket.request.location;

import com.google.gson.reflect.TypeToken;

import de.rendavia.mticket.model.location.BaseLocation;

import java.util.List;

class LocationListTypeToken extends TypeToken<List<BaseLocation>> {
}
