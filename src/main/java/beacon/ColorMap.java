/*
 * Looks up a color for small integer keys 1 to 5 in a SparseArray filled once at class load.
 * hexFor returns the stored string and colorFor passes it to GraphicUtils.parseColor. Keys without
 * an entry yield null from get.
 */
package beacon;

import android.util.SparseArray;

import de.rendavia.mticket.common.GraphicUtils;

public final class ColorMap
{
    private final static SparseArray<String> colors;
    
    static {
        colors = new SparseArray<String>( 5 );
        
        colors.put( 1, "#FF0000" ); // red.
        colors.put( 2, "#00FF00" ); // green.
        colors.put( 3, "#0000FF" ); // blue.
        colors.put( 4, "#FFFF00" ); // yellow.
        colors.put( 5, "" );
    }
    
    public final static int colorFor( int minor )
    {
        return GraphicUtils.parseColor( ColorMap.colors.get( minor ) );
    }

    public final static String hexFor( int minor )
    {
        return ColorMap.colors.get( minor );
    }

}
