package de.rendavia.mticket;

import java.util.List;

import de.rendavia.mticket.model.tconnect.TConnectServer;

/**
 * Receives the TConnect servers once they are loaded.
 */
public interface TConnectServerLoadedCallback {
    /**
     * The list holds every loaded server, despite the singular parameter name.
     */
    void onTConnectServerLoaded(List<TConnectServer> server);
}
