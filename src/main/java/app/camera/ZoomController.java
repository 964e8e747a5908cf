/*
 * Writes a zoom level into camera2 capture requests, limited to a range read once in the
 * constructor. On API level 30 and above applyZoom sets CONTROL_ZOOM_RATIO; below that it sets
 * SCALER_CROP_REGION, a crop that shrinks as the ratio grows. setCurrentZoom only stores the
 * value, so it takes effect on the next applyZoom call.
 */
package app.camera;

import K6.GestureHitTestKt;

import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;

import na.RecorderCapabilities;
import na.TokenResultParameters;

import oa.AbstractController;

/**
 * Applies the zoom level to a capture request, either as zoom ratio or as a centered crop region.
 */
public final class ZoomController extends AbstractController<Float> {

    private Float currentZoom;

    /**
     * The smaller end of the range, since zoom is on only when minZoom exceeds it: getMinZoom() of
     * the result on API 30 and above, otherwise fixed at 1.0.
     */
    private Float maxZoom;

    private final Rect activeArray;

    /**
     * The larger end of the range: getMaxZoom() of the result on API 30 and above, otherwise the
     * fallback zoom when it is at least 1.0.
     */
    private final Float minZoom;

    private final boolean zoomSupported;

    public ZoomController(TokenResultParameters result) {
        super(result);
        currentZoom = 1.0f;
        maxZoom = 1.0f;
        activeArray = result.getActiveArray();

        if (activeArray == null) {
            minZoom = 1.0f;
            zoomSupported = false;

            return;
        }

        if (RecorderCapabilities.sdkLevel >= 30) {
            maxZoom = result.getMinZoom();
            minZoom = result.getMaxZoom();
        } else {
            maxZoom = 1.0f;

            Float fallbackZoom = result.getFallbackZoom();

            minZoom = (fallbackZoom == null || fallbackZoom < maxZoom) ? maxZoom : fallbackZoom;
        }

        // Zoom is on only for a non-empty range; below API 30 a null or 0.5 fallback gives 1.0 to
        // 1.0 and turns it off, while a 4.0 fallback gives 1.0 to 4.0.
        zoomSupported = minZoom.compareTo(maxZoom) > 0;
    }

    public final float getMinZoom() {
        return minZoom;
    }

    public final float getMaxZoom() {
        return maxZoom;
    }

    public final void setCurrentZoom(Float zoom) {
        currentZoom = zoom;
    }

    @Override
    public final void applyZoom(CaptureRequest.Builder requestBuilder) {
        if (!zoomSupported) {
            return;
        }

        if (RecorderCapabilities.sdkLevel >= 30) {
            float zoomRatio = GestureHitTestKt.clampFloat(currentZoom, maxZoom, minZoom);

            requestBuilder.set(CaptureRequest.CONTROL_ZOOM_RATIO, zoomRatio);
        } else {
            float zoomRatio = GestureHitTestKt.clampFloat(currentZoom, maxZoom, minZoom);
            // calculate the crop region
            Rect currentRect = activeArray;
            int centerX = currentRect.width() / 2;
            int centerY = currentRect.height() / 2;
            // For example, a 4000x3000 array at ratio 2 gives center (2000, 1500), half-sizes 1000
            // and 750, and crop (1000, 750, 3000, 2250).
            int deltaX = (int) (0.5f * currentRect.width() / zoomRatio);
            int deltaY = (int) (0.5f * currentRect.height() / zoomRatio);
            Rect cropSize = new Rect(centerX - deltaX, centerY - deltaY, centerX + deltaX, centerY + deltaY);

            requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropSize);
        }
    }
}
