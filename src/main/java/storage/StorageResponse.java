/*
 * Top-level holder pairing the storage groups with any error entries; without SerializedName, Gson
 * maps these fields by their own names, storage and errors.
 */
package storage;

import java.util.List;

public final class StorageResponse {
    private List<Storage> storage;
    private List<ErrorResponse> errors;

    StorageResponse() {
    }

    public StorageResponse(List<Storage> list, List<ErrorResponse> errorResponses) {
        this.errors = errorResponses;
        this.storage = list;
    }

    @Override
    public final String toString() {
        return "StorageResponse{storage=" + this.storage + ", errors=" + this.errors + '}';
    }
}
