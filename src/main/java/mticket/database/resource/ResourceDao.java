/*
 * Suspend-style data access for the resource table, each method taking a Continuation: clear all
 * rows, bulk insert, read all rows, read rows sharing a resource_hash, read one resource_hash, or
 * read one row by identifier.
 */
package mticket.database.resource;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

public interface ResourceDao {
    Object deleteAll(kotlin.coroutines.Continuation<? super Unit> continuation);

    Object insertAll(ArrayList list, kotlin.coroutines.Continuation continuation);

    Object getAll(kotlin.coroutines.Continuation<? super List<ResourceEntity>> continuation);

    Object getByResourceHash(String resourceHash, kotlin.coroutines.Continuation<? super List<ResourceEntity>> continuation);

    Object getFirstResourceHash(kotlin.coroutines.Continuation<? super String> continuation);

    Object getByIdentifier(String identifier, kotlin.coroutines.Continuation<? super ResourceEntity> continuation);
}
