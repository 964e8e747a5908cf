package camera2;

import android.graphics.Rect;

import barcode.core.PreviewSize;

public final class StretchStrategy extends ScalingStrategy
{

    @Override
    protected final float score( PreviewSize actualSize, PreviewSize wantedSize )
    {
        boolean invalidSize  = actualSize.width <= 0
        	                   ||  actualSize.height <= 0;

        if( invalidSize ) return 0.0f;

        // How much we need to stretch the actual in each dimension to get the wanted.
        float w, h;
        // w and h are always at least 1, whichever way the size differs.
        w = (actualSize.width * 1.0f) / wantedSize.width;
        if( w < 1.0f ) {
            w = 1.0f / w;
        }

        h = (actualSize.height * 1.0f) / wantedSize.height;
        if( h < 1.0f ) {
            h = 1.0f / h;
        }

        // mv lies in (0, 1]; 1280x720 against 1920x1080 gives w = h = 1.5 and mv ≈ 0.44.
        float mv           = 1.0f / w / h;

        // Aspect ratio of the actual size divided by the aspect ratio of the wanted size.
        float dw           = (actualSize.width * 1.0f) / actualSize.height;
        float dh           = (wantedSize.width * 1.0f) / wantedSize.height;
        // Distortion is at least 1 and is penalized by its cube.
        float distortion   = dw / dh;
        if( distortion < 1.0f ) {
            distortion = 1.0f / distortion;
        }

        return (1.0f / distortion / distortion / distortion) * mv;
    }
    
    @Override
    public final Rect getFramingRect( PreviewSize previewSize, PreviewSize viewFinderSize )
    {
        // Always the full view, with no offset.
        return new Rect( 0, 0, viewFinderSize.width, viewFinderSize.height );
    }

}
