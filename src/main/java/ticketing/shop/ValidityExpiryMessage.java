/*
 * Lazily builds the error text for an unknown validity expiry value. The number is placed between
 * a fixed prefix and a suffix naming ValidityModelExpiry.
 */
package ticketing.shop;

import kotlin.jvm.functions.Function0;
import app.image.ResourceStringFormatter;

public final class ValidityExpiryMessage implements Function0 {
    public final int value;

    public ValidityExpiryMessage(int value) {
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return ResourceStringFormatter.appendAndBuild(new StringBuilder("Unknown value "), this.value, " for ValidityModelExpiry.");
    }
}
