package camera2;

import android.graphics.Rect;
import android.util.Log;

import barcode.core.PreviewSize;

public final class FitInStrategy extends ScalingStrategy
{

    @Override
    protected final float score( PreviewSize actualSize, PreviewSize wantedSize )
    {
        // Non-positive sides score 0, so such sizes sort last.
        boolean invalidSize  = actualSize.width <= 0
        	                   ||  actualSize.height <= 0;

        if( invalidSize ) return 0.0f;

        PreviewSize coveredArea = actualSize.scaleToFill( wantedSize );

        float widthRatio = (coveredArea.width * 1.0f) / actualSize.width;		
        // A ratio above 1 means enlargement; doubling scores 0.5^1.1 ≈ 0.47.
        if( widthRatio > 1.0f ) {
            widthRatio = (float)Math.pow( 1.0f / widthRatio, 1.1d );
        }

        // w is wanted area over covered area, and the score divides by its cube; covering twice
        // each side gives w = 0.25 and a factor of 64.
        float p = (wantedSize.width * 1.0f) / coveredArea.width;
        float w = (wantedSize.height * 1.0f) / coveredArea.height * p;

        return (1.0f / w / w / w) * widthRatio;
    }
    

    
    @Override
    public final Rect getFramingRect( PreviewSize previewSize, PreviewSize viewFinderSize )
    {
        //
        // 1) Get the preview size scaled to the size of the view.
        PreviewSize previewSizeInScreenBounds = previewSize.scaleToFill( viewFinderSize );

        Log.i( "l", "Preview: "+previewSize+"; Scaled: "+previewSizeInScreenBounds+"; Want: "+viewFinderSize );

        // 2) Compute, and return, how much of each scaled side doesn't fit in the holder.
        //	  Each value will be negative if the scaled preview size is smaller than the holder size.
        int xOffset = (previewSizeInScreenBounds.width - viewFinderSize.width) / 2;
		int yOffset = (previewSizeInScreenBounds.height - viewFinderSize.height) / 2;

        // Example: scaled 1200x1600 in a 1080x1600 view gives Rect(-60, 0, 1140, 1600).
        return new Rect( -xOffset, -yOffset,
        		         previewSizeInScreenBounds.width - xOffset,
        		         previewSizeInScreenBounds.height - yOffset );
    }

}
