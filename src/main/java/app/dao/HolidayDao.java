/*
 * Suspending Room access to the holidays table: a bulk insert of a list of rows and removal of
 * every row.
 */
package app.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;

public interface HolidayDao {
    Object insertAll(ArrayList holidays, Continuation continuation);

    Object deleteAll(Continuation<? super Unit> continuation);
}
