package de.rendavia.mticket.backend.structure;

import java.util.List;

/**
 * The backend list of the decrypted licence data, as BackendLoader parses it.
 */
public class Backends {
    private List<Backend> brineRel;

    public List<Backend> getBrineRel() {
        return brineRel;
    }
}
