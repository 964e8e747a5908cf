/*
 * Builds two request extra keys at class load, one holding a 4096 by 4096 pixel ImageSize and one
 * holding false. Lookups read these keys from a CartItemGroups through resolveFromContext or from
 * a Voucher through resolveFromMetadata.
 */
package app.image2;

import app.image.ContextDependencyKt;
import app.image.RequestExtras;
import ui.sizing.Dimension;
import ui.sizing.Dimensions;
import ui.sizing.ImageSize;

public final class CacheKeys {
    public static final int DEFAULT_FLAGS;
    private static final RequestExtras.Key<ImageSize> cacheOptionsKey;
    private static final RequestExtras.Key<Boolean> cacheEnabledKey;

    static {
        DEFAULT_FLAGS = 0;
        Dimensions.check(4096);
        Dimension.Pixels width = Dimension.Pixels.of(4096);
        Dimensions.check(4096);
        Dimension.Pixels height = Dimension.Pixels.of(4096);
        // Both sides are 4096 pixels, so this key is built with a 4096 by 4096 ImageSize.
        ImageSize size = new ImageSize(width, height);
        cacheOptionsKey = new RequestExtras.Key<>(size);
        Boolean falseValue = Boolean.FALSE;
        cacheEnabledKey = new RequestExtras.Key<>(falseValue);
    }

    public static final boolean isCacheEnabled(Voucher voucher) {
        // booleanValue() unboxes the resolved Boolean, so a null result here would throw
        // NullPointerException.
        return ContextDependencyKt.resolveFromMetadata(voucher, cacheEnabledKey).booleanValue();
    }

    public static final ImageSize getCacheOptions(CartItemGroups groups) {
        return ContextDependencyKt.resolveFromContext(groups, cacheOptionsKey);
    }

    /**
     * Same key as the CartItemGroups overload, but resolved from the Voucher's metadata.
     */
    public static final ImageSize getCacheOptions(Voucher voucher) {
        return ContextDependencyKt.resolveFromMetadata(voucher, cacheOptionsKey);
    }
}
