package app.location.db;

import T1.i_2;
import T1.r_2;

import de.rendavia.mticket.model.location.Location2;

/**
 * Binds only the id, so deleting removes the row with that id whatever its other fields hold.
 */
final class LocationDeletionAdapter extends i_2 {
    @Override
    protected final String c() {
        return "DELETE FROM `location` WHERE `id` = ?";
    }

    @Override
    protected final void e(Y1.f_2 statement, Object obj) {
        statement.x(1, ((Location2) obj).getId());
    }

    public LocationDeletionAdapter(r_2 database) {
        super(database);
    }
}
