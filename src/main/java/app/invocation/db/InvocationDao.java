package app.invocation.db;

import Db.Unit;

import Hb.Continuation;

import gc.Flow;

import java.util.List;

/**
 * Log of invocations, read newest first as a flow. deleteOld trims the stored rows.
 */
public interface InvocationDao {
    Object deleteOld(Continuation<? super Unit> continuation);

    Object insert(InvocationRecord invocationRecord, Continuation<? super Unit> continuation);

    Flow<List<InvocationRecord>> getAll();
}
