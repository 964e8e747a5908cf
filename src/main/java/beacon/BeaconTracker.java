/*
 * Keeps the latest sighting per device address, tracks the one with the smallest estimated
 * distance and forwards changes to the LocationProvider set with setScanner. report runs on the
 * scan callback thread and starts a Timer on first use. ExpiryTask runs on that timer's thread and
 * prunes old sightings. Once none are left it signals empty and stops, so the next report starts a
 * new timer.
 */
package beacon;

import de.rendavia.mticket.common.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public final class BeaconTracker
{
  private volatile boolean expiryScheduled = false;
  private volatile IBeacon nearest;
  private final ConcurrentHashMap<String, IBeacon> beacons =
    new ConcurrentHashMap<String, IBeacon>();
  private final DistanceComparator distanceOrder =
	new DistanceComparator();
  private LocationProvider scanner;

  public final void report( IBeacon b )
  {
    beacons.put( b.getAddress2(), b );
    
    IBeacon nearest = this.findNearest();
    nearest = (IBeacon) nearest.clone();
    
    if( scanner != null ) {
      if( this.nearest == null ) {
	    scanner.notifyBeacon( b );
      } else {
	    // IBeacon equality ignores distance and time, so listeners hear only when a different
	    // beacon becomes nearest, not when the same one moves closer or farther.
	    if( !nearest.equals( this.nearest ) ) {
	      scanner.notifyBeacon( nearest );
	    }
      }
    }
    
    this.nearest = nearest;
    
    if( !this.expiryScheduled ) {
      this.expiryScheduled = true;
      Timer timer = new Timer();
      
      ExpiryTask expiryTask = new ExpiryTask();		
      expiryTask.timer = timer;
      // First run after 5 s, then every 5 s. A sighting made 1 s after scheduling survives the 5 s
      // tick (age 4 s) and is dropped at the 10 s tick (age 9 s).
      timer.schedule( expiryTask, 5000, 5000 );
    }
  }
  
  // Drops beacons not seen for 5 seconds; stops once none are left.
  private final class ExpiryTask extends TimerTask
  {
    /**
     * Set by report before scheduling, so run can cancel the Timer that owns this task.
     */
    private Timer timer;

    public void run()
    {
      IBeacon b;
      long now = System.currentTimeMillis();

      Enumeration<IBeacon> e = beacons.elements();
      while( e.hasMoreElements() ) {
        b = e.nextElement();

        if( now - b.getTimestamp() > 5000 ) {
          b.toString();
          int logLevel = Logger.NONE;
          // Removal alone does not recompute nearest or notify anyone unless the map becomes
          // empty; a new nearest is chosen on the next report.
          beacons.remove( b.getAddress2() );
        }
      }
      
      if( beacons.size() == 0 ) {
        nearest = null;
        if( scanner != null ) scanner.notifyEmpty();
    	// Cancels this task and its timer and clears the flag, so the next report schedules a new one.
    	cancel();
    	timer.cancel();
    	expiryScheduled = false;
      }
    }
  }
  
  /**
   * Sorts a snapshot copy of the map values, so the map itself is untouched; returns null when the
   * map is empty.
   */
  private IBeacon findNearest()
  {
    IBeacon closest = null;

    if( beacons.size() > 0 ) {
      List<IBeacon> beaconList = new ArrayList<IBeacon>( beacons.values() );
      Collections.sort( beaconList, distanceOrder );
      closest = beaconList.get( 0 );
    }

    return closest;
  }

  public final IBeacon getNearest()
  {
    return nearest;
  }

  public final void setScanner( LocationProvider scanner ) {
    this.scanner = scanner;
  }
  
  public interface Listener { }

}
