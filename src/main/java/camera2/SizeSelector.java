/*
 * Picks a camera preview size for a viewfinder and supplies the matching framing rectangle. It
 * hands both the scoring and the rectangle to a ScalingStrategy, FitInStrategy unless setStrategy
 * replaces it. rotation is only stored and returned.
 */
package camera2;

import android.graphics.Rect;
import android.util.Log;

import barcode.core.PreviewSize;

import java.util.ArrayList;
import java.util.Collections;

public final class SizeSelector
{
    private int rotation;
    private PreviewSize viewfinderSize;
    private ScalingStrategy strategy;

    public SizeSelector( int rotation, PreviewSize viewfinderSize )
    {
        this.strategy = new FitInStrategy();
        this.rotation = rotation;
        this.viewfinderSize = viewfinderSize;
    }
    

    public final PreviewSize chooseSize( ArrayList<PreviewSize> sizes, boolean useSwappedDimensions )
    {
        PreviewSize viewfinderSizeForDevice    = null;
        if( viewfinderSize != null ) {
            // Swaps the viewfinder's two dimensions when asked, so it can be compared with sizes
            // given in the other orientation.
            viewfinderSizeForDevice = useSwappedDimensions ?
                    new PreviewSize( viewfinderSize.height, viewfinderSize.width ) :
                    viewfinderSize;
        }


        //
        // Sort the sizes by preference, best first.
        //
        ScalingStrategy scalingStrategy = this.strategy;
        if( viewfinderSizeForDevice != null ) {
            // Sorts the caller's list in place, best score first; with no viewfinder the list
            // keeps its given order.
            Collections.sort( sizes, new SizeComparator( scalingStrategy, viewfinderSizeForDevice ) );
        }

        Log.i( "p", "Viewfinder size: "+viewfinderSizeForDevice );
        Log.i( "p", "Preview in order of preference: "+sizes );

        // An empty list throws IndexOutOfBoundsException.
        return sizes.get( 0 );
    }

    public final int getRotation() { return rotation; }

    public final Rect getFramingRect( PreviewSize previewSize )
    {
        // Uses the unswapped viewfinder size, unlike chooseSize.
        return strategy.getFramingRect( previewSize, viewfinderSize );
    }

    public final void setStrategy( ScalingStrategy strategy ) {
        this.strategy = strategy;
    }

}
