package app.product.cache;

import async.Continuation2;

import common.Unit;

import java.util.ArrayList;

/**
 * Suspending access to product_presets; results arrive through each continuation.
 */
public interface PresetDao {
    Object deleteAll(Continuation2<? super Unit> continuation);

    Object findByIdentifier(String identifier, Continuation2<? super ProductPresetEntity> continuation);

    Object insertAll(ArrayList presets, Continuation2 continuation);
}
