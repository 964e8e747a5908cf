/*
 * Orders IBeacon objects by estimated distance ascending, nearest first. Equal distances return 0,
 * and non-IBeacon arguments fail the casts with ClassCastException.
 */
package beacon;

import java.util.Comparator;

public final class DistanceComparator implements Comparator
{

    public final int compare( Object obja, Object objb )
    {
        IBeacon a = (IBeacon)obja;
        IBeacon b = (IBeacon)objb;
        
        int result;
        if( a.getDistance() < b.getDistance() ) {
            result = -1;
        } else if( a.getDistance() > b.getDistance() ) {
            result = 1;
        } else {
            result = 0;
        }

        return result;
    }

}
