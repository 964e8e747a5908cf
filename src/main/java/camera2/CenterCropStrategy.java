package camera2;

import android.graphics.Rect;
import android.util.Log;

import barcode.core.PreviewSize;

public final class CenterCropStrategy extends ScalingStrategy
{

    @Override
    protected final float score( PreviewSize actualSize, PreviewSize wantedSize )
    {
        // Non-positive sides score 0, so such sizes sort last.
        boolean invalidSize = actualSize.width <= 0
        	                  || actualSize.height <= 0;

        if( invalidSize ) return 0.0f;

        PreviewSize coveredPreview = actualSize.scaleToFit( wantedSize );

        float widthRatio = (coveredPreview.width * 1.0f) / actualSize.width;		
        // A ratio above 1 means the preview is enlarged; it is inverted with exponent 1.1, so
        // doubling scores 0.5^1.1 ≈ 0.47.
        if( widthRatio > 1.0f ) {
            widthRatio = (float)Math.pow( 1.0f / widthRatio, 1.1d );
        }

        // An exact match gives scaleSum 2 and a factor of 0.25; a smaller covered size scores
        // higher.
        float scaleSum = (coveredPreview.width * 1.0f) / wantedSize.width
                         + (coveredPreview.height * 1.0f) / wantedSize.height;		

        return (1.0f / scaleSum / scaleSum) * widthRatio;
    }
    
    @Override
    public final Rect getFramingRect( PreviewSize previewSize, PreviewSize viewFinderSize )
    {
        //
        // 1) Get the preview size scaled to the size of the view.
        PreviewSize previewSizeInScreenBounds = previewSize.scaleToFit( viewFinderSize );

        Log.i( "j", "Preview: "+previewSize+"; Scaled: "+previewSizeInScreenBounds+"; Want: "+viewFinderSize );

        // 2) Compute, and return, how much of each scaled side doesn't fit in the holder.
        //	  Each value will be negative if the scaled preview size is smaller than the holder size.
        int xOffset = (previewSizeInScreenBounds.width - viewFinderSize.width) / 2;
		int yOffset = (previewSizeInScreenBounds.height - viewFinderSize.height) / 2;

        // Example: scaled 1200x1600 in a 1080x1600 view gives xOffset 60 and Rect(-60, 0, 1140,
        // 1600); odd differences truncate toward zero.
        return new Rect( -xOffset, -yOffset,
        		         previewSizeInScreenBounds.width - xOffset,
        		         previewSizeInScreenBounds.height - yOffset );
    }
}
