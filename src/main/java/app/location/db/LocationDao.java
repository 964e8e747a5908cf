/*
 * Declares suspending operations on stored Location2 rows: bulk insert, delete all, delete by id,
 * and a Flow of the full list.
 */
package app.location.db;

import kotlin.Unit;

import de.rendavia.mticket.model.location.Location2;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface LocationDao {
    Object insertAll(ArrayList locations, kotlin.coroutines.Continuation continuation);

    Object deleteAll(kotlin.coroutines.Continuation<? super Unit> continuation);

    Object deleteById(String id, kotlin.coroutines.Continuation<? super Unit> continuation);

    Flow<List<Location2>> getAll();
}
