/*
 * Declares nine request extra keys, each built at class load with a value, plus typed accessors
 * for them. Values are read back from a CartItemGroups through resolveFromContext or from a
 * Voucher through resolveFromMetadata, and Boolean results are unboxed. setSize is the only writer
 * here, and it stores into a builder's extras. getAllowAnimatedKey and getConfigKey hand out the
 * key objects themselves for callers that need the key rather than a resolved value.
 */
package app.image2;

import app.image.ContextDependencyKt;
import app.image.RequestExtras;
import app.signet.EmptyList;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import androidx.lifecycle.Lifecycle;
import java.util.List;
import bitmaps.BitmapConfigs;
import effects.FadeEffect;
import effects.ImageEffect;
import transform.ImageTransformation;

public final class ImageRequestKeys {
    public static final int DEFAULT_FLAGS;
    private static final RequestExtras.Key<List<ImageTransformation>> transformationsKey;
    /**
     * Holds the ImageEffect.Factory that setSize chooses. It starts as the shared
     * ImageEffect.Factory.INSTANCE.
     */
    private static final RequestExtras.Key<ImageEffect.Factory> sizeKey;
    private static final RequestExtras.Key<Bitmap.Config> configKey;
    private static final RequestExtras.Key<ColorSpace> colorSpaceKey;
    private static final RequestExtras.Key<Boolean> allowHardwareKey;
    private static final RequestExtras.Key<Lifecycle> lifecycleKey;
    private static final RequestExtras.Key<Boolean> allowRgb565Key;
    private static final RequestExtras.Key<Boolean> allowInexactKey;
    private static final RequestExtras.Key<Boolean> allowAnimatedKey;

    static {
        DEFAULT_FLAGS = 0;
        transformationsKey = new RequestExtras.Key<>(EmptyList.INSTANCE);
        sizeKey = new RequestExtras.Key<>(ImageEffect.Factory.INSTANCE);
        // defaultConfig() is called once, during class initialization, so this key keeps whatever
        // it returned at that time.
        configKey = new RequestExtras.Key<>(BitmapConfigs.defaultConfig());
        // Built with null, so this key carries no color space object of its own.
        colorSpaceKey = new RequestExtras.Key<>(null);
        Boolean trueValue;
        // The assignment captures Boolean.TRUE so the next two keys reuse the same value.
        allowHardwareKey = new RequestExtras.Key<>(trueValue = Boolean.TRUE);
        // Built with null, like colorSpaceKey.
        lifecycleKey = new RequestExtras.Key<>(null);
        allowRgb565Key = new RequestExtras.Key<>(trueValue);
        allowInexactKey = new RequestExtras.Key<>(trueValue);
        allowAnimatedKey = new RequestExtras.Key<>(Boolean.FALSE);
    }

    public static final void setSize(CartItemGroups.Builder builder, int size) {
        // A positive size wraps it in a new factory: 300 gives new FadeEffect.Factory(300). Zero
        // or any negative size falls back to ImageEffect.Factory.INSTANCE, the same value sizeKey
        // was built with.
        Object value = size > 0 ? new FadeEffect.Factory(size) : ImageEffect.Factory.INSTANCE;
        // Stores the choice in the builder's extras under sizeKey, the same key getSize resolves
        // from a CartItemGroups.
        builder.extras().set(sizeKey, value);
    }

    public static final boolean getAllowRgb565(CartItemGroups groups) {
        // The key was built with TRUE, and the Boolean is unboxed before returning.
        return ContextDependencyKt.resolveFromContext(groups, allowRgb565Key).booleanValue();
    }

    public static final boolean getAllowInexact(CartItemGroups groups) {
        return ContextDependencyKt.resolveFromContext(groups, allowInexactKey).booleanValue();
    }

    /**
     * Returns the key itself rather than a resolved value.
     */
    public static final RequestExtras.Key getAllowAnimatedKey() {
        return allowAnimatedKey;
    }

    public static final boolean getAllowAnimated(CartItemGroups groups) {
        return ContextDependencyKt.resolveFromContext(groups, allowAnimatedKey).booleanValue();
    }

    public static final boolean getAllowAnimated(Voucher voucher) {
        // Uses the same key as the CartItemGroups overload, resolved through the Voucher's
        // metadata instead of the request context.
        return ContextDependencyKt.resolveFromMetadata(voucher, allowAnimatedKey).booleanValue();
    }

    /**
     * Returns the key itself rather than a resolved value.
     */
    public static final RequestExtras.Key getConfigKey() {
        return configKey;
    }

    public static final Bitmap.Config getConfig(CartItemGroups groups) {
        return ContextDependencyKt.resolveFromContext(groups, configKey);
    }

    public static final Bitmap.Config getConfig(Voucher voucher) {
        return ContextDependencyKt.resolveFromMetadata(voucher, configKey);
    }

    public static final ColorSpace getColorSpace(Voucher voucher) {
        // The key was built with null, so callers may receive null.
        return ContextDependencyKt.resolveFromMetadata(voucher, colorSpaceKey);
    }

    public static final Lifecycle getLifecycle(CartItemGroups groups) {
        // The key was built with null, so callers may receive null.
        return ContextDependencyKt.resolveFromContext(groups, lifecycleKey);
    }

    public static final boolean getAllowHardware(Voucher voucher) {
        // The key was built with TRUE and is read from Voucher metadata.
        return ContextDependencyKt.resolveFromMetadata(voucher, allowHardwareKey).booleanValue();
    }

    public static final List<ImageTransformation> getTransformations(CartItemGroups groups) {
        // The key was built with EmptyList.INSTANCE.
        return ContextDependencyKt.resolveFromContext(groups, transformationsKey);
    }

    public static final ImageEffect.Factory getSize(CartItemGroups groups) {
        return ContextDependencyKt.resolveFromContext(groups, sizeKey);
    }
}
