package app.backend;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend list of the encrypted backend data, as BackendRegistry parses it.
 */
public class BackendConfigList {
    /**
     * Starts empty, never null. The getter returns this list itself, not a copy.
     */
    private List<BackendConfig> instances = new ArrayList<>();

    public List<BackendConfig> getInstances() {
        return instances;
    }
}
