/*
 * Parses one Bluetooth LE scan result as an iBeacon-style advertisement carried in Apple
 * manufacturer data. It splits the payload into UUID, major, minor and calibrated transmit power,
 * and estimates distance from signal strength. The constructor validates the payload and throws
 * IllegalArgumentException for anything else, so every built instance holds a complete parse.
 * Identity for equals and hashCode is the device address plus UUID, major and minor, so repeated
 * sightings of one beacon compare equal even when their timestamp or distance differ.
 */
package de.rendavia.mticket.beacon;

import android.bluetooth.le.ScanResult;

import de.rendavia.mticket.common.ByteUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class BeaconScanResult implements Cloneable {
    protected static final String TAG = "BeaconScanResult";

    /**
     * The manufacturer data layout checked below is: byte 0 type 0x02, byte 1 length 21, bytes 2
     * to 17 UUID, bytes 18 and 19 major, bytes 20 and 21 minor, and byte 22 transmit power, 23
     * bytes in all.
     */
    private static final byte DATA_TYPE_BEACON     = 0x02;
    private static final byte DATA_LEN_BEACON      = 21;
    private static final int MANUFACT_ID_APPLE     = 0x4c;
    private static final int MANUFACT_DATA_LEN_APPLE = 23;
    private static final int UUID_START             = 2;
    private static final int UUID_LEN               = 16;
    private static final int MAJOR_START            = UUID_START + UUID_LEN;
    private static final int MAJOR_LEN              = 2;
    private static final int MINOR_START            = MAJOR_START + MAJOR_LEN;
    private static final int MINOR_LEN              = 2;

    private final String mDevice;
    private final byte[] mUuid;
    private final byte[] mMajor;
    private final byte[] mMinor;
    private final byte mTxCalibratedPower;

    private final long mTimestamp;
    private double mDistance = -1;

    private ScanResult mScanResult;

    /**
     * @throws IllegalArgumentException if result is null or not a beacon advertisement
     */
    public BeaconScanResult(ScanResult result) {
        if (result == null) {
            throw new IllegalArgumentException("result is null");
        }
        mScanResult = result;

        // The timestamp is taken at parse time, not from the scan result.
        mTimestamp = System.currentTimeMillis();

        mDevice = result.getDevice().getAddress();

        byte[] manufactData =
                result.getScanRecord().getManufacturerSpecificData(MANUFACT_ID_APPLE);
        if (manufactData == null)
            throw new IllegalArgumentException("manufactData is null");
        if (manufactData.length != MANUFACT_DATA_LEN_APPLE)
            throw new IllegalArgumentException("manufactData doesn't match Apples length"); //not iBeacon
        if (manufactData[0] != DATA_TYPE_BEACON)
            throw new IllegalArgumentException("data type of manufactData is wrong, not a beacon");
        if (manufactData[1] != DATA_LEN_BEACON)
            throw new IllegalArgumentException("data length is manufactData wrong, not a beacon");

        mUuid = new byte[UUID_LEN];
        System.arraycopy(manufactData, UUID_START, mUuid, 0, UUID_LEN);

        mMajor = new byte[MAJOR_LEN];
        System.arraycopy(manufactData, MAJOR_START, mMajor, 0, MAJOR_LEN);

        mMinor = new byte[MINOR_LEN];
        System.arraycopy(manufactData, MINOR_START, mMinor, 0, MINOR_LEN);

        // The last byte is the calibrated power, read as a signed Java byte, so raw values above
        // 127 come out negative.
        mTxCalibratedPower = manufactData[manufactData.length - 1];

        calculateDistance();
    }

    /**
     * Calculates the distance the user has to its current position to the beacon
     * by using RSSI and the TX power
     */
    private void calculateDistance()
    {
        int rssi = mScanResult.getRssi();

        // Distance is the square root of 10 raised to (txPower minus rssi) divided by 10. For
        // example, txPower -59 and rssi -79 give 10 to the power 2, which is 100, whose square
        // root is 10; equal values give 1.
        mDistance = Math.sqrt((Math.pow(10, ((mTxCalibratedPower - rssi)) / 10.0)));
    }

    /**
     * Get the major value of the beacon
     */
    public short getMajor() {
        // ByteBuffer reads big-endian by default, so the bytes 0x01 0x02 give 258, and raw values
        // from 0x8000 upward come back negative as a short.
        return ByteBuffer.wrap(mMajor).getShort();
    }

    /**
     * Get the minor value of the beacon
     */
    public short getMinor() {
        return ByteBuffer.wrap(mMinor).getShort();
    }

    @Override
    public String toString() {
        String ret = "device=" + getDeviceAddress()
                + " uuid=" + ByteUtils.bytesToHex(mUuid)
                + " major=" + getMajor()
                + " minor=" + getMinor()
                + " txCalibratedPower=" + mTxCalibratedPower
                + " distance= " + mDistance + "m";
        return ret;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mDevice == null) ? 0 : mDevice.hashCode());
        result = prime * result + Arrays.hashCode(mMajor);
        result = prime * result + Arrays.hashCode(mMinor);
        result = prime * result + Arrays.hashCode(mUuid);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        BeaconScanResult other = (BeaconScanResult) obj;
        if (mDevice == null) {
            if (other.mDevice != null)
                return false;
        } else if (!mDevice.equals(other.mDevice))
            return false;
        if (!Arrays.equals(mMajor, other.mMajor))
            return false;
        if (!Arrays.equals(mMinor, other.mMinor))
            return false;
        if (!Arrays.equals(mUuid, other.mUuid))
            return false;
        return true;
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies fields shallowly, so the clone shares the byte arrays and the
            // ScanResult with this instance.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getDeviceAddress() {
        return mDevice;
    }

    public double getDistance() {
        return mDistance;
    }

    /**
     * Returns the internal array itself, so writing to it changes this object's equals and
     * hashCode.
     */
    public byte[] getMajorBytes() {
        return mMajor;
    }

    public byte[] getMinorBytes() {
        return mMinor;
    }

    public ScanResult getScanResult() {
        return mScanResult;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public byte getTxCalibratedPower() {
        return mTxCalibratedPower;
    }

    public byte[] getUuidBytes() {
        return mUuid;
    }

}
