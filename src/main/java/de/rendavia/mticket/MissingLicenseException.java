/*
 * Unchecked exception whose message names the feature reported as disabled.
 */
package de.rendavia.mticket;

public class MissingLicenseException extends RuntimeException {
    public MissingLicenseException(String feature) {
        super("The Feature \"" + feature + "\" is disabled. Please contact us, if you expected different behavior.");
    }
}
