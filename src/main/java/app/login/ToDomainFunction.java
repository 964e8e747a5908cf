/*
 * Function that converts each ValidationErrorDto into a ValidationError through
 * fromValidationErrorDto; other argument types throw ClassCastException.
 */
package app.login;

import de.rendavia.mobileservice.core.model.ValidationErrorDto;
import app.validation.model.ValidationError;

import java.util.function.Function;

public final class ToDomainFunction implements Function {
    @Override
    public final Object apply(Object value) {
        return ValidationError.fromValidationErrorDto((ValidationErrorDto) value);
    }
}
