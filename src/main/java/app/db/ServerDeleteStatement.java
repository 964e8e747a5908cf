package app.db;

import persistence.StateHolder;
import persistence.StatementBase;

/**
 * Removes every tconnect_server row; there is no WHERE clause.
 */
final class ServerDeleteStatement extends StatementBase {

    public ServerDeleteStatement(StateHolder database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM tconnect_server";
    }
}
