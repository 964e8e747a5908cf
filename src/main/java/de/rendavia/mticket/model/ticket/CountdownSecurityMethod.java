package de.rendavia.mticket.model.ticket;

/**
 * Counter element that counts down to the end of the validity; type
 * "countdown_security_method".
 */
public class CountdownSecurityMethod extends SecurityMethodBase {

    public CountdownSecurityMethod() {
        // Set in the constructor so an instance built in code also reports its type.
        type = "countdown_security_method";
    }
}
