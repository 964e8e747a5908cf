package mticket.database.resource;

import Db.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * Suspending access to the resource table. Every method takes a continuation and returns its
 * result asynchronously.
 */
public interface ResourceDao {
    Object deleteAll(Hb.e_2<? super Unit> continuation);

    Object insertAll(ArrayList list, Hb.e_2 continuation);

    Object getAll(Hb.e_2<? super List<ResourceEntity>> continuation);

    Object getByResourceHash(String resourceHash, Hb.e_2<? super List<ResourceEntity>> continuation);

    /**
     * Returns null when the table is empty or the first grouped hash is null.
     */
    Object getFirstResourceHash(Hb.e_2<? super String> continuation);

    Object getByIdentifier(String identifier, Hb.e_2<? super ResourceEntity> continuation);
}
