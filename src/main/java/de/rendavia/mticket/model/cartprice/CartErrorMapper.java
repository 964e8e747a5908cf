/*
 * Stream mapper that turns an app.validation ValidationError into its DTO through
 * toValidationErrorDto.
 */
package de.rendavia.mticket.model.cartprice;

import app.validation.model.ValidationError;

import java.util.function.Function;

public final class CartErrorMapper implements Function {
    @Override // java.util.function.Function
    public final Object apply(Object error) {
        return ((ValidationError) error).toValidationErrorDto();
    }
}
