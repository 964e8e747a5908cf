/*
 * A HashMap from String keys to arbitrary values. Its constructors only delegate to HashMap's and
 * add no behaviour.
 */
package de.rendavia.mticket.model;

import java.util.HashMap;
import java.util.Map;

public class JsonValueMap extends HashMap<String, Object> {
    /**
     * Fixed so that Java serialization still accepts earlier serialized instances. If it changes,
     * those instances no longer deserialize.
     */
    private static final long serialVersionUID = -7210454136650049779L;

    public JsonValueMap() {
        super();
    }

    public JsonValueMap(int capacity, float loadFactor) {
        super(capacity, loadFactor);
    }

    public JsonValueMap(int capacity) {
        super(capacity);
    }

    public JsonValueMap(Map<? extends String, ?> map) {
        super(map);
    }
}
