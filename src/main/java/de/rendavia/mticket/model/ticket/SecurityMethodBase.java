package de.rendavia.mticket.model.ticket;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Text element of a counter: the default schema and the schemata keyed by counter size in
 * seconds.
 */
public abstract class SecurityMethodBase extends TextElement {

    @SerializedName("default_schemata")
    private String schemataDefault;

    /**
     * Keys are seconds as strings, e.g. "3600"; null when the data has no schemata.
     */
    private Map<String, String> schemata;

    public String getSchemataDefault() {
        return schemataDefault;
    }

    public Map<String, String> getSchemata() {
        return schemata;
    }
}
