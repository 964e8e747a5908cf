/*
 * Carries the validation errors returned for an external entitlement, and hasErrors treats both a
 * null list and an empty list as no errors.
 */
package de.rendavia.mticket.model.linkexternal;

import de.rendavia.mticket.model.price.ValidationError;

import java.util.List;

public class ExternalEntitlementResponse {

    private List<ValidationError> errors;

    public boolean hasErrors() {
        return errors != null && errors.size() > 0;
    }

    public List<ValidationError> getErrors() {
        return errors;
    }
}
