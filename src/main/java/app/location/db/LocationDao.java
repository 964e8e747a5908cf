package app.location.db;

import Db.I_2;

import de.rendavia.mticket.model.location.Location2;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method takes a continuation or returns a stream, so callers must be suspending or
 * collecting; none of them blocks the calling thread.
 */
public interface LocationDao {
    Object insertAll(ArrayList locations, Hb.e_2 continuation);

    Object deleteAll(Hb.e_2<? super I_2> continuation);

    Object deleteById(String id, Hb.e_2<? super I_2> continuation);

    gc.e_2<List<Location2>> getAll();
}
