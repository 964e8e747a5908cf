package de.rendavia.mticket.model.ticket;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the counter contents: the default schema and the schemata keyed by counter size in
 * seconds.
 */
public abstract class TicketHeaderContentCount extends TicketHeaderContentText {

    @SerializedName("default_schemata")
    private String defaultSchemata;

    /**
     * Empty by default, so getSchemata gives no null when the data has no schemata key.
     */
    private Map<String, String> schemata = new HashMap<>();

    public String getDefaultSchemata() {
        return defaultSchemata;
    }

    public Map<String, String> getSchemata() {
        return schemata;
    }
}
