package app.location.db;

import T1.C_2;
import T1.r_2;

final class LocationDeleteByIdStatement extends C_2 {
    @Override
    public final String c() {
        // Takes one id argument, which deleteById binds at index 1.
        return "DELETE FROM location WHERE id = ?";
    }

    public LocationDeleteByIdStatement(r_2 database) {
        super(database);
    }
}
