/*
 * Suspending data-access contract for product presets: clear the table, look up one preset by
 * identifier, and insert a batch.
 */
package app.product.cache;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import java.util.ArrayList;

public interface PresetDao {
    Object deleteAll(Continuation<? super Unit> continuation);

    Object findByIdentifier(String identifier, Continuation<? super ProductPresetEntity> continuation);

    Object insertAll(ArrayList presets, Continuation continuation);
}
