package de.rendavia.mticket.backend.structure;

import app.backend.BackendConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend list of the decrypted licence data, as BackendLoader parses it: each backend as a
 * BackendConfig, the form in which BackendRegistry hands the active one to its callers.
 */
public class Backends {
    private List<BackendConfig> brineRel;

    /**
     * Hands out a copy, so callers cannot alter the parsed list; a null list throws here.
     */
    public List<Backend> getBrineRel() {
        return new ArrayList<>(brineRel);
    }
}
