/*
 * Unchecked exception whose message quotes the disabled feature's name inside fixed text.
 */
package app.manifest.dialog;

import app.identity.ConcatHelper;

public final class FeatureDisabledException extends RuntimeException {
    public FeatureDisabledException(String feature) {
        super(ConcatHelper.concat("The Feature \"", feature, "\" is disabled. Please contact us, if you expected different behavior."));
    }
}
