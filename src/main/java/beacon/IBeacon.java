/*
 * Parses one BLE scan result whose manufacturer-specific data for ID 0x004c has a fixed 23-byte
 * layout into a beacon record. The record holds the device address, 16-byte UUID, two-byte major
 * and minor, calibrated transmit power, capture time and an estimated distance. Records that do
 * not match are rejected with IllegalArgumentException. Equality and hashing use address, UUID,
 * major and minor only, so two sightings of one beacon compare equal even when time or distance
 * differ.
 */
package beacon;

import android.annotation.SuppressLint;
import android.bluetooth.le.ScanResult;

import de.rendavia.mticket.common.HexUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

@SuppressLint("InlinedApi")
public final class IBeacon implements Cloneable {
  private final String address;
  private final byte[] uuid;
  private final byte[] major;
  private final byte[] minor;

  private final byte txPower;
  
  private final long timestamp;
  private double distance = -1.0;
  
  // We don't care about any beacon encoding other than iBeacons.
  @SuppressLint("NewApi")
  public IBeacon( ScanResult scanResult )
  {
    // Capture time read by the tracker's expiry task, which drops the sighting once it is more
    // than 5000 ms old.
    this.timestamp = System.currentTimeMillis();
    this.address = scanResult.getDevice().getAddress();

    // Manufact null check.
    byte[] manufactData = scanResult.getScanRecord() // Get the scan record
        .getManufacturerSpecificData( 0x004c );

    // Any failed check below throws IllegalArgumentException, which the scan callback treats as a
    // non-beacon record and skips.
    if( manufactData == null ) {
      throw new IllegalArgumentException( "manufactData is null" );
    }

    // Check the manufact length.
    if( manufactData.length != 23 ) {
      throw new IllegalArgumentException( "manufactData doesn't match Apples length" );
    }

    // Check the data type byte.
    if( manufactData[0] != 0x02 ) {
      throw new IllegalArgumentException( "data type of manufactData is wrong, not a beacon" );
    }

    // Check the data length byte.
    if( manufactData[1] != 0x15 ) {
      throw new IllegalArgumentException( "data length is manufactData wrong, not a beacon" );
    }

    // Extract the UUID, major and minor of the iBeacon.
    this.uuid = new byte[16];
    // Layout: [0]=0x02, [1]=0x15, which is 21 and counts the bytes that follow (16 UUID + 2 major
    // + 2 minor + 1 power), [2..17] UUID, [18..19] major, [20..21] minor, [22] power.
    System.arraycopy( manufactData, 2, this.uuid, 0, 16 );

    this.major = new byte[2];
    System.arraycopy( manufactData, 18, this.major, 0, 2 );

    this.minor = new byte[2];
    System.arraycopy( manufactData, 20, this.minor, 0, 2 );
    
    // 
    // Calculate the distance.
    //
    // iBeacon transmission power at 1m.
    this.txPower = manufactData[manufactData.length - 1];
    
    // LE Scan RSSI value for the beacon being processed.
    int rssi = scanResult.getRssi();
    
    // Distance from the power difference.
    int powerDifference = this.txPower - rssi;
    
    // Example: txPower -59 and rssi -75 give 16; 16/10.0 = 1.6, so distance = sqrt(10^1.6) ≈ 6.31 m.
    this.distance = Math.sqrt( Math.pow( 10.0, powerDifference / 10.0 ) );
  }
  
  /**
   * Key for the tracker's map, so a newer sighting from the same device address replaces the older
   * one.
   */
  @SuppressLint("NewApi")
  public final String getAddress2() {
    return this.address;
  }

  public final double getDistance() {
    return distance;
  }

  /**
   * Shallow copy: the copy shares the uuid, major and minor arrays, which this class writes only
   * in its constructor.
   */
  @Override
  public final Object clone() {
    try {
      return super.clone();
    }
    catch( CloneNotSupportedException e ) {
      e.printStackTrace();
    }
    
    return null;
  }
  
  public final long getTimestamp() {
    return this.timestamp;
  }

  /**
   * Reads the two bytes big-endian as a signed short: 0x01 0x02 gives 258, while 0x80 0x00 gives
   * -32768, so values above 32767 come out negative.
   */
  public final short getMajor() {
    return ByteBuffer.wrap( major ).getShort();
  }

  /**
   * Same big-endian signed decoding as getMajor.
   */
  public final short getMinor() {
    return ByteBuffer.wrap( minor ).getShort();
  }

  /**
   * Folds the same four fields that equals compares with multiplier 31, so equal beacons hash
   * alike.
   */
  @Override
  public final int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ( ( this.address == null ) ? 0 : this.address.hashCode() );
    result = prime * result + Arrays.hashCode( major );
    result = prime * result + Arrays.hashCode( minor );
    result = prime * result + Arrays.hashCode( this.uuid );
    return result;
  }

  @Override
  public final boolean equals( Object other ) {
    if( this == other ) return true;
    if( other == null ) return false;
    if( getClass() != other.getClass() ) return false;
    IBeacon beacon = (IBeacon) other;
    if( this.address == null ) {
      if( beacon.address != null ) return false;
    }
    else if( !this.address.equals( beacon.address ) ) return false;
    if( !Arrays.equals( major, beacon.major ) ) return false;
    if( !Arrays.equals( minor, beacon.minor ) ) return false;
    if( !Arrays.equals( this.uuid, beacon.uuid ) ) return false;
    return true;
  }

  @Override
  public final String toString() {
    return "device=" + address +
           " uuid=" + HexUtils.toHexString( uuid ) +
           " major=" + this.getMajor() +
           " minor=" + this.getMinor() +
           " txCalibratedPower=" + this.txPower +
           " distance= "+distance+"m"
           ;
  }

}
