/*
 * Callback that is handed one selected backend configuration.
 */
package brinerel;

import app.backend.BackendConfig;

public interface TicketSelectionListener {
    void onTicketSelected(BackendConfig backendConfig);
}
