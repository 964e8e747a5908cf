/*
 * Room DAO contract for the invocation log table: column name constants, suspend-style insert and
 * trim operations that take a Continuation, and an observable query of all rows.
 */
package app.invocation.db;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import java.util.List;

public interface InvocationDao {
    String TABLE_NAME = "invocation";
    String COLUMN_TIME = "time";
    String COLUMN_KIND = "kind";
    String COLUMN_METHOD = "method";
    String COLUMN_ARGS = "args";
    String COLUMN_RESULT = "result";
    String COLUMN_EXCEPTION = "exception";

    /**
     * Compiled suspend signature: the Object returned is either the result or a suspension marker,
     * with completion delivered through the continuation.
     */
    Object deleteOld(Continuation<? super Unit> continuation);

    Object insert(InvocationEventEntity invocationRecord, Continuation<? super Unit> continuation);

    Flow<List<InvocationEventEntity>> getAll();
}
