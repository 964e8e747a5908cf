package app.location.db;

import T1.j_2;
import T1.r_2;

import de.rendavia.mticket.model.location.Location2;

final class LocationInsertionAdapter extends j_2 {
    @Override
    protected final String c() {
        // INSERT OR REPLACE means a row whose id already exists is overwritten rather than
        // rejected. The eight placeholders must stay in the same order as the bindings below.
        return "INSERT OR REPLACE INTO `location` (`id`,`type`,`name`,`region`,`complete_name`,`lat`,`lon`,`time`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    protected final void e(Y1.f_2 statement, Object obj) {
        Location2 location2 = (Location2) obj;
        statement.x(1, location2.getId());
        statement.X(2, location2.getType());
        statement.x(3, location2.getName());
        // Region is the only column bound as NULL when it is absent. The other string columns are
        // bound directly, so they must never be null.
        if (location2.getRegion() == null) {
            statement.D0(4);
        } else {
            statement.x(4, location2.getRegion());
        }
        statement.x(5, location2.getCompleteName());
        statement.F(6, location2.getLat());
        statement.F(7, location2.getLon());
        statement.X(8, location2.getTime());
    }

    public LocationInsertionAdapter(r_2 database) {
        super(database);
    }
}
