package de.rendavia.mticket.beacon;

/**
 * Told by BeaconTicketInspection when an inspection beacon is the closest one and when no beacon
 * is left in range.
 */
public interface BeaconTicketInspectionListener {

    /**
     * Carries the inspection beacon that is currently the closest one.
     */
    void onTicketInspectionInProgress(BeaconScanResult beaconScanResult);

    void onTicketInspectionFinished();
}
