package app.location.db;

import T1.C_2;
import T1.r_2;

final class LocationDeleteAllStatement extends C_2 {
    @Override
    public final String c() {
        // Has no WHERE clause, so it empties the whole location table.
        return "DELETE FROM location";
    }

    public LocationDeleteAllStatement(r_2 database) {
        super(database);
    }
}
