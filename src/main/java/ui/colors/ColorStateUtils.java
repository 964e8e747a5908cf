/*
 * Builds a new ColorStateList from an existing one by sampling it for a few state combinations and
 * doubling each sampled color's alpha, capped at 255.
 */
package ui.colors;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.StateSet;

import androidx.core.graphics.ColorUtils;

/**
 * 构建颜色状态列表
 */
public final class ColorStateUtils {

    private static final int[] statePressed = new int[]{android.R.attr.state_pressed};

    private static final int[] stateFocused = new int[]{android.R.attr.state_focused};

    private static final int[] stateSelectedPressed = new int[]{android.R.attr.state_selected, android.R.attr.state_pressed};
    private static final int[] stateSelected = new int[]{android.R.attr.state_selected};

    public static ColorStateList buildStateList(ColorStateList colorStateList) {

        // States and colors pair by index and the first matching state wins, so the empty
        // StateSet.NOTHING catch-all must stay last; selected takes the selected-and-pressed color
        // and the default takes the pressed color.
        int[][] states = new int[][]{stateSelected, stateFocused, StateSet.NOTHING};
        int[] colors = new int[]{getStateColor(colorStateList, stateSelectedPressed),
                getStateColor(colorStateList, stateFocused),
                getStateColor(colorStateList, statePressed)};
        return new ColorStateList(states, colors);
    }

    private static int getStateColor(ColorStateList colorStateList, int[] stateSet) {
        int color = colorStateList != null ? colorStateList.getColorForState(stateSet, colorStateList.getDefaultColor()) : Color.TRANSPARENT;

        // Example: alpha 100 becomes 200, alpha 200 is capped at 255, and a null list's
        // transparent color stays at 0.
        int alpha = Math.min(Color.alpha(color) * 2, 255);
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
