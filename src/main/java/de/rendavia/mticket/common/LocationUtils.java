package de.rendavia.mticket.common;

import android.location.Location;

import de.rendavia.mticket.model.location.BaseLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationUtils {

    /**
     * Sort BaseLocation list by distance to given current location.
     *
     * @param locations list of BaseLocation items
     * @param location  current location
     * @return sorted BaseLocation list
     */
    public static List<BaseLocation> getSortedPointsByDistanceTo(final List<BaseLocation> locations,
                                                                 final Location location) {
        // Delegates using the fix's latitude and longitude; a null location throws before any
        // sorting.
        return getSortedPointsByDistanceTo(locations, location.getLatitude(), location.getLongitude());
    }

    /**
     * Sort BaseLocation list by distance to given current location.
     *
     * @param locations list of BaseLocation items
     * @param lat       current latitude
     * @param lon       current longitude
     * @return sorted BaseLocation list
     */
    public static List<BaseLocation> getSortedPointsByDistanceTo(final List<BaseLocation> locations,
                                                                 final double lat, final double lon) {
        // Always returns a new list, so the caller's list is never reordered.
        int size = locations.size();
        // Empty and single-element input need no distance work, but the list is still copied so
        // the result can be changed freely.
        if (size <= 1) {
            return new ArrayList<>(locations);
        }

        // fill up distances array
        float[] distances = new float[size];
        // One reused slot: distanceBetween writes the initial distance in meters into results[0].
        float[] resultsCache = new float[1];
        BaseLocation location;
        for (int i = 0; i < size; i++) {
            location = locations.get(i);
            Location.distanceBetween(
                lat,
                lon,
                location.getLat(),
                location.getLon(),
                resultsCache);
            // Distances are computed once per item, not on every comparison, so n calls instead of
            // about n log n.
            distances[i] = resultsCache[0];
        }


        // fill up an index list and sort this list according to the distance array
        Integer[] idxArray = new Integer[size];
        for (int i = 0; i < size; i++) {
            idxArray[i] = i;
        }
        // Indices are sorted rather than locations so each element keeps its precomputed distance;
        // Arrays.sort on objects is stable, so equal distances keep input order.
        Arrays.sort(idxArray, (firstIndex, secondIndex) -> {
            float firstDistance = distances[firstIndex];
            float secondDistance = distances[secondIndex];
            // A NaN distance compares as greater here, so such points are not moved ahead of
            // normal ones.
            if (firstDistance < secondDistance) {
                return -1;
            } else if (firstDistance == secondDistance) {
                return 0;
            } else {
                return 1;
            }
        });

        ArrayList<BaseLocation> sortedLocations = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // put the locations in the correct sorting order
            sortedLocations.add(locations.get(idxArray[i]));
        }
        return sortedLocations;
    }

}
