/*
 * Runs the Bluetooth LE scan that feeds beacon sightings to a BeaconTracker and relays the
 * tracker's results to registered BeaconListeners. The first addListener checks permissions and
 * adapter state, then starts a low-power scan filtered on a fixed 16-byte UUID. Each parsable
 * result becomes an IBeacon passed to report. The tracker calls back notifyBeacon or notifyEmpty,
 * which fan out to every listener, and the scan stops when removeListener empties the set.
 */
package beacon;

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

import de.rendavia.mticket.common.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;

public final class LocationProvider implements BeaconTracker.Listener
{
    private final static byte[] beaconUuid;
    private static LocationProvider instance = null;
    private BluetoothAdapter adapter;
    private BluetoothLeScanner leScanner;
    private final BeaconTracker tracker = new BeaconTracker();
    private final CopyOnWriteArraySet<BeaconListener> listeners =
            new CopyOnWriteArraySet<BeaconListener>();

    private boolean scanning = false;

    static {
        String sUuid = "A77A1B6849A74DBF914C760D07FBB87B";

        byte[] b  = new byte[16];
        // Each pair of hex characters forms one byte from the high digit shifted left 4 plus the
        // low digit: '1','F' gives (1<<4)+15 = 0x1F. The cast keeps values above 0x7F as negative
        // bytes.
        for( int i = 0; i < 32; i += 2 ) {
            b[ i/2 ] = (byte)( ( Character.digit( sUuid.charAt( i ), 16 ) << 4 ) +
                       Character.digit( sUuid.charAt( i+1 ), 16 ) );
        }

        beaconUuid = b;
    }


    private LocationProvider() { }

    /**
     * The same instance goes to startScan and stopScan, since the platform identifies the scan to
     * stop by its callback.
     */
    private ScanCallback scanCallback = new ScanCallback() {

        // Batch results are only turned into strings and never reach the tracker; sightings arrive
        // through onScanResult.
        public void onBatchScanResults( List<ScanResult> results ) {
            int logLevel = Logger.NONE;

            for( ScanResult result : results ) {
                result.toString();
            }
        }

        public void onScanFailed( int errorCode ) {
            int logLevel = Logger.NONE;
        }

        public void onScanResult( int callbackType, ScanResult result ) {

            if( result != null ) {
                try {
                    // The constructor throws for anything outside the expected layout, so only
                    // valid records reach report, on the scan callback thread.
                    IBeacon ibeacon = new IBeacon( result );

                    tracker.report( ibeacon );
                } catch( IllegalArgumentException e ) {
                    // Not an iBeacon; ignored.
                    e.getMessage();
                    int logLevel = Logger.NONE;
                }
            }

        }

    };

    /**
     * Returns the names of permissions not yet granted; an empty list means scanning may start.
     * Nothing granted gives BLUETOOTH_SCAN and ACCESS_FINE_LOCATION on API 31, or BLUETOOTH,
     * BLUETOOTH_ADMIN and ACCESS_FINE_LOCATION on API 30.
     */
    public final static ArrayList missingPermissions( Context context )
    {
        ArrayList<String> results = new ArrayList<String>();

        // Up to Android 11 the legacy Bluetooth permissions are required.
        if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.R ) {

            if( !hasPermission( context, Manifest.permission.BLUETOOTH ) ) {
                results.add( Manifest.permission.BLUETOOTH );
            }

            if( !hasPermission( context, Manifest.permission.BLUETOOTH_ADMIN ) ) {
                results.add( Manifest.permission.BLUETOOTH_ADMIN );
            }

        } else {

            // We need BLUETOOTH_SCAN to scan for iBeacons.
            if( !hasPermission( context, Manifest.permission.BLUETOOTH_SCAN ) ) {
                results.add( Manifest.permission.BLUETOOTH_SCAN );
            }
        }

        if( !hasPermission( context, Manifest.permission.ACCESS_FINE_LOCATION ) ) {
            results.add( Manifest.permission.ACCESS_FINE_LOCATION );
        }

        return results;
    }

    public final static LocationProvider getInstance()
    {
        if( LocationProvider.instance == null ) {
            LocationProvider.instance = new LocationProvider();
        }

        return LocationProvider.instance;
    }

    /**
     * Checks this app's own package name and is true only for PERMISSION_GRANTED.
     */
    private final static boolean hasPermission( Context context, String permission )
    {
        boolean itDoes =
                context.getPackageManager().checkPermission(
                        permission,
                        context.getPackageName()
                ) == PackageManager.PERMISSION_GRANTED;
        return itDoes;
    }

    public final void addListener( Context context, BeaconListener listener )
    {
        if( listener == null ) return;

        // The set rejects duplicates, so result is false when the listener was already present.
        boolean result = this.listeners.add( listener );
        // Size 1 means this is the first listener. If permissions are missing or Bluetooth is
        // absent or off, no scan starts here, and later additions take the other branch without
        // retrying.
        if( this.listeners.size() == 1 ) {

            // Start scanning.
            BluetoothManager btManager =
                    (BluetoothManager) context.getSystemService( Context.BLUETOOTH_SERVICE );
            this.adapter = btManager.getAdapter();

            ArrayList missingPermissions = missingPermissions( context );

            if( missingPermissions.isEmpty()
                    &&  adapter != null
                    &&  adapter.isEnabled() ) {

                this.leScanner = this.adapter.getBluetoothLeScanner();
                // Lets the tracker call notifyBeacon and notifyEmpty on this instance.
                this.tracker.setScanner( this );
                startScanning();
            }

        } else if( result ){
            // A listener added later missed earlier notifications, so it gets the current nearest
            // at once; the first listener gets nothing until a report arrives.
            if( tracker.getNearest() != null ) {
                listener.onBeacon( tracker.getNearest() );
            }
        }

    }

    /**
     * Called from the tracker's timer thread; the copy-on-write set iterates a snapshot, so
     * listeners may add or remove themselves inside the callback.
     */
    public final void notifyEmpty()
    {
        int logLevel = Logger.NONE;

        for( BeaconListener listener : this.listeners ) {
            listener.onEmpty();
        }
    }

    public final void notifyBeacon( IBeacon b )
    {
        Objects.toString( b );
        int logLevel = Logger.NONE;

        for( BeaconListener listener : this.listeners ) {
            listener.onBeacon( b );
        }
    }

    private final void startScanning()
    {
        BluetoothLeScanner scanner = this.leScanner;

        // Define a capture group for iBeacons.
        final ArrayList<ScanFilter> scanFilters = new ArrayList<ScanFilter>();

        ScanFilter.Builder bf = new ScanFilter.Builder();
        // Widens to int 76, the same manufacturer ID IBeacon reads as 0x004c.
        final byte manufacturerId = 0x4c;

        final byte[] uuid = LocationProvider.beaconUuid;
        // The filter data is 18 bytes: type, length, then the 16 UUID bytes. With no mask the
        // platform matches data that begins with these bytes, so major, minor and power are not
        // constrained.
        ByteBuffer manufacturerData = ByteBuffer.allocate( /*UUID size*/uuid.length + /*type&length*/2 );
        manufacturerData.put( 0, (byte) 0x02 ); // Type.
        manufacturerData.put( 1, (byte) 0x15 ); // Length.
        for( int i = 0; i < uuid.length; i++ ) {
            manufacturerData.put( 2+i, uuid[i] );
        }

        bf.setManufacturerData( manufacturerId, manufacturerData.array() );
        scanFilters.add( bf.build() );

        // Run the bluetooth scanner in low-power mode.
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode( ScanSettings.SCAN_MODE_LOW_POWER );
        ScanSettings scanSettings = builder.build();

        scanner.startScan( scanFilters, scanSettings, this.scanCallback );
        this.scanning = true;
    }

    public final void removeListener( Context context, BeaconListener listener )
    {
        this.listeners.remove( listener );

        // Stops only when the last listener has left, the scan was started, permissions are still
        // granted and the adapter is on; otherwise the scan keeps running.
        if( this.listeners.isEmpty()
                &&  missingPermissions( context ).isEmpty()
                &&  scanning
                &&  adapter.isEnabled() ) {
            scanning = false;
            leScanner.stopScan( this.scanCallback );
            // Detaches the tracker from this instance; the tracker's map is not cleared here.
            this.tracker.setScanner( null );
        }

    }

}
