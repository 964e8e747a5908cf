package mticket.database.resource;

import T1.C_2;
import T1.r_2;

/**
 * Deletes every row of the resource table in a single statement.
 */
final class ResourceDeleteAdapter extends C_2 {
    @Override
    public final String c() {
        return "DELETE FROM resource";
    }

    public ResourceDeleteAdapter(r_2 database) {
        super(database);
    }
}
