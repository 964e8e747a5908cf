package de.rendavia.mticket.model.ticket;

import com.google.gson.annotations.SerializedName;

/**
 * Counter element that counts up from the begin of the validity; type
 * "countup_security_method". A copy shows the fixed validity duration instead.
 */
public class CountupSecurityMethod extends SecurityMethodBase {

    /**
     * The JSON key use_warn_time feeds the copy flag, so renaming the field keeps the key.
     */
    @SerializedName("use_warn_time")
    private boolean copy;

    public CountupSecurityMethod() {
        type = "countup_security_method";
    }

    public boolean isCopy() {
        return copy;
    }
}
