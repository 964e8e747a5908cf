/*
 * Converts a corner size to pixels from a packed shape size and a screen density.
 */
package ui.shape;

import units.ScreenDensity;

public interface CornerSize {
    float toPx(long shapeSize, ScreenDensity density);
}
