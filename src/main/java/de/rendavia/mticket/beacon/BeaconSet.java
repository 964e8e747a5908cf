package de.rendavia.mticket.beacon;

import de.rendavia.mticket.common.LogCat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the latest scan per device address and reports changes in the closest beacon. A timer
 * removes entries that have not been seen within CLEANER_INTVERVAL.
 */
public class BeaconSet
{
    protected static final String TAG = "BeaconSet";

    /**
     * Our BeaconSetChangedListener to get inforemed about changes in the list to the outside world.
     */
    private BeaconSetChangedListener mListener;

    /**
     * The cleaning frequency interval. After the interval we remove all too old beacons from the list
     * and inform the outside world.
     */
    private static final long CLEANER_INTVERVAL = 5 * 1000;

    /**
     * Flag to say, that there is any timertask cleaning the list already
     */
    private volatile boolean mIsCleanerTaskRunning = false;

    /**
     * Keyed by device address, so a new scan replaces the older result from the same device. Being
     * a concurrent map, the cleaner thread can remove entries while add() runs.
     */
    private final ConcurrentHashMap<String, BeaconScanResult> mBeacons = new ConcurrentHashMap<String, BeaconScanResult>();

    /**
     * Compares beacons through calculated distances
     */
    private final BeaconScanResultDistanceComperator mComperator = new BeaconScanResultDistanceComperator();

    /**
     * Stores the closest beacon
     */
    private volatile BeaconScanResult mClosestBeacon;

    public BeaconSet() {}

    public void add(BeaconScanResult beacon) {
        // The map is never empty after this put, so getClosestBeacon() cannot return null at the
        // clone call below.
        mBeacons.put(beacon.getDeviceAddress(), beacon);

        BeaconScanResult newClosestBecon = (BeaconScanResult) getClosestBeacon().clone();

        if(mListener != null) {
            // The first beacon after an empty set is always reported. After that, a report happens
            // only when the identity of the closest beacon changes, as defined by equals.
            if(mClosestBeacon == null) {
                mListener.onClosestBeaconChanged(beacon);
            } else if(!mClosestBeacon.equals(newClosestBecon)) {
                mListener.onClosestBeaconChanged(newClosestBecon);
            }
        }
        mClosestBeacon = newClosestBecon;

        // At most one cleaner timer runs at a time. The flag is cleared only when the cleaner
        // finds the set empty and cancels itself.
        if (!mIsCleanerTaskRunning)
        {
            mIsCleanerTaskRunning = true;
            Timer t = new Timer();
            t.schedule(new BeaconSetCleanerTask(t), CLEANER_INTVERVAL, CLEANER_INTVERVAL);
        }
    }

    /**
     * Our own timertask to clean the list frequently.
     */
    private class BeaconSetCleanerTask extends TimerTask {
        private String TAG = "BeaconSetCleanerTask";

        private final Timer mTimer;

        private BeaconSetCleanerTask(Timer timer) {
            mTimer = timer;
        }

        @Override
        public void run() {
            final long now = System.currentTimeMillis();
            for (final BeaconScanResult beacon : mBeacons.values())
            {
                // Entries older than 5 s are dropped. With the 5 s period, a beacon can stay up to
                // about 10 s after its last scan.
                if (now - beacon.getTimestamp() > CLEANER_INTVERVAL)
                {
                    LogCat.v(TAG, "Removing beacon: " + beacon);
                    mBeacons.remove(beacon.getDeviceAddress());
                }
            }
            // An empty set ends the cleaner. The next add() starts a new timer.
            if (mBeacons.size() == 0)
            {
                mClosestBeacon = null;
                if (mListener != null) {
                    mListener.onBeaconListEmpty();
                }
                cancel();
                mTimer.cancel();
                mIsCleanerTaskRunning = false;
            }
        }

    }

    /**
     * Returns the beacon that to us seems nearest
     */
    private BeaconScanResult getClosestBeacon()
    {
        // Sorts a snapshot of the values by mComperator and takes the first entry. Returns null
        // when the set is empty.
        BeaconScanResult ret = null;

        if (mBeacons.size() > 0) {
            List<BeaconScanResult> beacons = new ArrayList<BeaconScanResult>(mBeacons.values());
            Collections.sort(beacons, mComperator);
            ret = beacons.get(0);
        }

        return ret;
    }

    /**
     * Returns the beacon that to us seems nearest, but only the cached one.
     * @return cached closest beacon
     */
    public BeaconScanResult getCachedClosestBeacon()
    {
        return mClosestBeacon;
    }

    public static interface BeaconSetChangedListener {
        public void onClosestBeaconChanged(BeaconScanResult beacon);
        public void onBeaconListEmpty();
    }

    public void setBeaconSetChangedListener(BeaconSetChangedListener listener) {
        mListener = listener;
    }
}
