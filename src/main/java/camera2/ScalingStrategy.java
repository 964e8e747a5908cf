/*
 * Base for strategies that score preview sizes against a target and compute the framing rectangle.
 */
package camera2;

import android.graphics.Rect;

import barcode.core.PreviewSize;

public abstract class ScalingStrategy
{
    protected abstract float score(PreviewSize previewSize, PreviewSize previewSize2);

    public abstract Rect getFramingRect(PreviewSize previewSize, PreviewSize previewSize2);
}
