/*
 * Runs a low-power Bluetooth LE scan restricted to Apple manufacturer data with one fixed beacon
 * UUID, and turns changes in the nearest matching beacon into ticket inspection events. Each scan
 * result is parsed into a BeaconScanResult and added to a BeaconSet, which calls back
 * onClosestBeaconChanged or onBeaconListEmpty; these are relayed to every listener as inspection
 * in progress or finished. The single instance holds the adapter, scanner, beacon set and a
 * scan-started flag. Adding the first listener starts the scan and removing the last one stops it,
 * both subject to the permission check.
 */
package de.rendavia.mticket.beacon;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import de.rendavia.mticket.common.ByteUtils;
import de.rendavia.mticket.common.LogCat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class BeaconTicketInspection implements BeaconSet.BeaconSetChangedListener
{
    private static final String TAG = "BeaconTicketInspection";

    private static final int MANUFACT_ID_APPLE = 0x4c;

    private static BeaconTicketInspection sInstance = null;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mBluetoothLeScanner;
    private final BeaconSet mBeaconSet;
    /**
     * The copy-on-write set lets callbacks iterate while listeners are added or removed from other
     * threads.
     */
    private final CopyOnWriteArraySet<BeaconTicketInspectionListener> mListeners;
    private boolean mScanStarted = false;

    private static final byte[] UUID_INSPECTION_APP = ByteUtils.hexToBytes("A77A1B6849A74DBF914C760D07FBB87B");

    private BeaconTicketInspection()
    {
        mBeaconSet = new BeaconSet();
        mListeners = new CopyOnWriteArraySet<>();
    }

    public static BeaconTicketInspection getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new BeaconTicketInspection();
        }
        return sInstance;
    }

    /**
     * Starts scanning only when all required permissions are granted and an enabled adapter
     * exists. It registers this object with the beacon set before starting the scan; otherwise it
     * returns false and leaves mScanStarted unchanged.
     */
    private boolean startScan(Context context)
    {
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (hasBluetoothPermissions(context) && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled())
        {
            mBluetoothLeScanner =  mBluetoothAdapter.getBluetoothLeScanner();
            mBeaconSet.setBeaconSetChangedListener(this);
            mBluetoothLeScanner.startScan(getBluetoothScanFilter(), getBluetoothScanSettings(), mBluetoothScanCallback);
            mScanStarted = true;
            return true;
        }
        return false;
    }

    /**
     * Stops only a scan that this object started, and only while the adapter is still enabled.
     * Clearing the beacon set listener means later timer events from the set reach no one.
     */
    private boolean stopScan(Context context)
    {
        if (!hasBluetoothPermissions(context)) {
            return false;
        }

        if (mScanStarted && mBluetoothAdapter.isEnabled())
        {
            mScanStarted = false;
            mBluetoothLeScanner.stopScan(mBluetoothScanCallback);
            mBeaconSet.setBeaconSetChangedListener(null);
            return true;
        }
        return false;
    }

    public static List<String> findMissingPermissions(Context context) {
        List<String> missingPermissions = new ArrayList<>();

        // Up to API level 30, the legacy BLUETOOTH and BLUETOOTH_ADMIN permissions are checked;
        // above it, BLUETOOTH_SCAN replaces them. Fine location is required on every level.
        if (Build.VERSION.SDK_INT <= 30) {
            if (!hasPermission(context, Manifest.permission.BLUETOOTH)) {
                missingPermissions.add(Manifest.permission.BLUETOOTH);
            }
            if (!hasPermission(context, Manifest.permission.BLUETOOTH_ADMIN)) {
                missingPermissions.add(Manifest.permission.BLUETOOTH_ADMIN);
            }
        } else {
            if (!hasPermission(context, Manifest.permission.BLUETOOTH_SCAN)) {
                missingPermissions.add(Manifest.permission.BLUETOOTH_SCAN);
            }
        }

        if (!hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // An empty list means every needed permission is granted, and hasBluetoothPermissions
        // relies on that.
        return missingPermissions;
    }

    private static boolean hasPermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasBluetoothPermissions(Context context) {
        return findMissingPermissions(context).isEmpty();
    }

    private ScanSettings getBluetoothScanSettings()
    {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
        return builder.build();
    }

    private List<ScanFilter> getBluetoothScanFilter()
    {
        List<ScanFilter> filters = new ArrayList<>();

        ScanFilter.Builder builder = new ScanFilter.Builder();
        // The buffer is 2 + 16 = 18 bytes. Bytes 0 and 1 repeat the type 0x02 and length 0x15 (21)
        // that BeaconScanResult checks, and the UUID follows from index 2.
        ByteBuffer mManufactBuffer = ByteBuffer.allocate(UUID_INSPECTION_APP.length + 2);
        mManufactBuffer.put(0, (byte) 0x02);
        mManufactBuffer.put(1, (byte) 0x15);
        for (int i = 0; i < UUID_INSPECTION_APP.length; i++) {
            mManufactBuffer.put(i + 2, UUID_INSPECTION_APP[i]);
        }
        // filter the following parts:
        //      APPLE_BEACON UUID BEACON_APPID
        // 02 15 aa aa aa aa  1  1  1  1
        // 02 15 aa aa aa aa  2  2  2  2
        // so filter against the UUID and don't filter the APPID
        builder.setManufacturerData(MANUFACT_ID_APPLE, mManufactBuffer.array());

        filters.add(builder.build());
        return filters;
    };

    /**
     * Our callback for scan results
     */
    private ScanCallback mBluetoothScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Each advertisement is parsed and added to the beacon set. Payloads that fail parsing
            // throw IllegalArgumentException and are only logged, so scanning continues.
            if (result != null) {
                BeaconScanResult beaconResult = null;
                try {
                    beaconResult = new BeaconScanResult(result);
                    mBeaconSet.add(beaconResult);
                } catch (IllegalArgumentException e) {
                    LogCat.w(TAG, e.getClass().getSimpleName() + " in onScanResult() " + e.getMessage());
                }
            }
        }
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            LogCat.i(TAG, "onBatchScanResults");
            for (ScanResult result : results) {
                LogCat.v(TAG, result.toString());
            }
        }
        @Override
        public void onScanFailed(int errorCode) {
            LogCat.w(TAG, "onScanFailed errorCode=" + errorCode);
        }
    };

    public boolean addTicketInspectionListener(Context context, BeaconTicketInspectionListener listener)
    {
        if (listener == null)
        {
            return false;
        }

        // CopyOnWriteArraySet ignores duplicates, so ret is false when the listener was already
        // registered.
        boolean ret = mListeners.add(listener);

        // The first listener starts the scan. A later, newly added listener receives the cached
        // closest beacon at once instead of waiting for the next change.
        if (mListeners.size() == 1) {
            startScan(context);
        }
        else if (ret && mBeaconSet.getCachedClosestBeacon() != null)
        {
            listener.onTicketInspectionInProgress(mBeaconSet.getCachedClosestBeacon());
        }

        return ret;
    }

    public boolean removeTicketInspectionListener(Context context, BeaconTicketInspectionListener listener)
    {
        // Removing the last listener stops the scan; the result of stopScan is not reported to the
        // caller.
        boolean ret = mListeners.remove(listener);

        if (mListeners.isEmpty()) {
            stopScan(context);
        }

        return ret;
    }

    /*
     * Bluetooth Beacon Ticket inspection
     */
    @Override
    public void onClosestBeaconChanged(BeaconScanResult beacon)
    {
        // BeaconSet calls this from add, on the thread that delivered the scan result, and every
        // registered listener receives the new closest beacon.
        LogCat.d(TAG, "onClosestBeaconChanged " + beacon);
        for (BeaconTicketInspectionListener l: mListeners)
        {
            l.onTicketInspectionInProgress(beacon);
        }
    }

    @Override
    public void onBeaconListEmpty()
    {
        // This is called from BeaconSet's cleaner Timer thread once every beacon has timed out, so
        // listeners receive onTicketInspectionFinished on that thread.
        LogCat.d(TAG, "onBeaconListEmpty()");
        for (BeaconTicketInspectionListener l: mListeners)
        {
            l.onTicketInspectionFinished();
        }
    }

}
