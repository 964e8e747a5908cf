/*
 * Captures List<BaseLocation> as a runtime type for Gson; LocationListRequest uses it.
 */
package de.rendavia.mticket.request.location;

import com.google.gson.reflect.TypeToken;

import de.rendavia.mticket.model.location.BaseLocation;

import java.util.List;

class LocationListTypeTokenAlt extends TypeToken<List<BaseLocation>> {
}
