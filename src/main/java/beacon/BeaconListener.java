/*
 * Callback for the nearest beacon changing and for all beacons expiring.
 */
package beacon;

public interface BeaconListener
{
    public void onEmpty();
    public void onBeacon( IBeacon beacon );

}
