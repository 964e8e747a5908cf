/*
 * Lazily builds the error text for an unknown validity period value. The number is placed between
 * a fixed prefix and a suffix naming ValidityModelPeriod.
 */
package ticketing.shop;

import kotlin.jvm.functions.Function0;
import app.image.ResourceStringFormatter;

public final class ValidityPeriodMessage implements Function0 {
    public final int value;

    public ValidityPeriodMessage(int value) {
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return ResourceStringFormatter.appendAndBuild(new StringBuilder("Unknown value "), this.value, " for ValidityModelPeriod.");
    }
}
