/*
 * Inserts a whole batch of presets in one transaction for the DAO's insertAll and returns Unit
 * when done.
 */
package app.product.cache;

import common.Unit;

import persistence.RoomDatabase;

import java.util.ArrayList;
import java.util.concurrent.Callable;

final class PresetInsertAllTask implements Callable {
    final PresetDao_Impl dao;
    final ArrayList presets;

    PresetInsertAllTask(PresetDao_Impl presetDao_Impl, ArrayList presets) {
        this.dao = presetDao_Impl;
        this.presets = presets;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        PresetDao_Impl presetDao_Impl = this.dao;
        RoomDatabase database_Impl = PresetDao_Impl.getDatabase(presetDao_Impl);
        database_Impl.beginTransaction();
        try {
            // If any row fails, setTransactionSuccessful is skipped and endTransaction rolls back
            // the whole batch, so either all presets are stored or none.
            PresetDao_Impl.getInsertAdapter(presetDao_Impl).insert(presets);
            database_Impl.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            database_Impl.endTransaction();
        }
    }
}
