package de.rendavia.mticket.model.storage;

import java.util.List;

/**
 * POJO class to represent the server response.
 *
 */

public class StorageResponse {

    /**
     * Server response holding both the storages and any errors; either list may be null when
     * absent.
     */
    private List<StorageError> errors;
    private List<Storage> storage;

    StorageResponse() {

    }

    /**
     * @param storage List of {@link Storage}
     * @param errors List of {@link StorageError}
     */
    public StorageResponse(List<Storage> storage, List<StorageError> errors) {

        this.errors = errors;
        this.storage = storage;
    }

    @Override
    public String toString() {

        return "StorageResponse{" +
                "storage=" + storage +
                ", errors=" + errors +
                '}';
    }

    public List<StorageError> getErrors() {

        return errors;
    }

    public List<Storage> getStorage() {

        return storage;
    }

    public void setErrors(List<StorageError> errors) {

        this.errors = errors;
    }

    public void setStorage(List<Storage> storage) {

        this.storage = storage;
    }
}
