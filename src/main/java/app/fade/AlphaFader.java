package app.fade;

import colors.ColorMath;
import theme.ResourceBooleans;
import ui.support.ViewUtils;

import android.content.Context;
import android.graphics.Color;

/**
 * Tints colors that equal the configured surface color towards {@link #baseColor}, the more the
 * larger the given amount is, and lays {@link #tintColor} over the result.
 */
public final class AlphaFader {
    private final int baseColor;
    private final float density;
    private final boolean enabled;
    private final int surfaceColor;
    private final int tintColor;

    /**
     * This rounds to 5 of 255, so the overlay is about 2% opaque.
     */
    private static final int OVERLAY_ALPHA = (int) Math.round(5.1000000000000005);

    public AlphaFader(Context context) {
        boolean enabledAttr = ResourceBooleans.getBoolean(context, 2130969040, false);
        int resolveColorOrDefault = ViewUtils.resolveColorOrDefault(context, 2130969039, 0);
        int resolveColorOrDefault2 = ViewUtils.resolveColorOrDefault(context, 2130969038, 0);
        int resolveColorOrDefault3 = ViewUtils.resolveColorOrDefault(context, 2130968898, 0);
        float f = context.getResources().getDisplayMetrics().density;
        this.enabled = enabledAttr;
        this.baseColor = resolveColorOrDefault;
        this.tintColor = resolveColorOrDefault2;
        this.surfaceColor = resolveColorOrDefault3;
        this.density = f;
    }

    /**
     * Returns the tinted color for {@code i}, or {@code i} itself when tinting is disabled or the
     * color does not equal the surface color.
     */
    public final int applyTint(float f, int i) {
        int f2;
        // Alpha is forced to 255 before comparing, so translucent versions of the surface color
        // also match.
        if (enabled && ColorMath.withAlpha(i, 255) == surfaceColor) {
            // The tint fraction grows logarithmically with the amount and is capped at 1.
            float f3 = 0.0f;
            // A zero or negative density or amount leaves the fraction at 0.
            if (!(density <= 0.0f) && !(f <= 0.0f)) {
                // When the amount equals density, d is 1, log1p(1) * 4.5 is about 3.12, and the
                // fraction is (2 + 3.12) / 100, about 0.051. Any positive amount gives at least
                // 0.02.
                double d = f / density;
                float log1p = ((float) Math.log1p(d)) * 4.5f;
                float sum = 2.0f + log1p;
                f3 = Math.min(sum / 100.0f, 1.0f);
            }
            // The input's alpha is kept here and put back at the end, because the tint is computed
            // on the opaque color.
            int alpha = Color.alpha(i);
            f2 = ViewUtils.withOpacity(f3, ColorMath.withAlpha(i, 255), baseColor);
            if ((f3 > 0.0f) && (tintColor != 0)) {
                f2 = ColorMath.blend(ColorMath.withAlpha(tintColor, OVERLAY_ALPHA), f2);
            }
            f2 = ColorMath.withAlpha(f2, alpha);
        } else {
            f2 = i;
        }
        return f2;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
