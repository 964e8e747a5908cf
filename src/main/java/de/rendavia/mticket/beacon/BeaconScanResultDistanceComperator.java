/*
 * Sorts beacon scan results by their distance values, ascending, so the nearest comes first.
 */
package de.rendavia.mticket.beacon;

import java.util.Comparator;

/**
 * Orders beacons by calculated distance, closest first.
 */
public class BeaconScanResultDistanceComperator implements Comparator<BeaconScanResult>
{
    @Override
    public int compare(BeaconScanResult first, BeaconScanResult second)
    {
        // Double.compare puts NaN distances last.
        return Double.compare(first.getDistance(), second.getDistance());
    }
}
