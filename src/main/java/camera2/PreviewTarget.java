/*
 * Holds exactly one preview destination, a SurfaceHolder or a SurfaceTexture, and attaches it to a
 * Camera.
 */
package camera2;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class PreviewTarget
{
    private SurfaceHolder surfaceHolder;
    private SurfaceTexture surfaceTexture;

    public PreviewTarget(SurfaceHolder surfaceHolder) {
        if(surfaceHolder == null)
            throw new IllegalArgumentException("surfaceHolder may not be null");

        this.surfaceHolder = surfaceHolder;
    }

    public PreviewTarget(SurfaceTexture surfaceTexture) {
        if(surfaceTexture == null)
            throw new IllegalArgumentException("surfaceTexture may not be null");

        this.surfaceTexture = surfaceTexture;
    }

    /**
     * Each constructor rejects null and sets only its own field, so a holder goes to
     * setPreviewDisplay and otherwise the texture to setPreviewTexture; IOException propagates to
     * the caller.
     */
    public final void attach(Camera camera) throws IOException
    {
        if( surfaceHolder != null ) {
            camera.setPreviewDisplay( surfaceHolder );
        } else {
            camera.setPreviewTexture( surfaceTexture );
        }
    }

}
