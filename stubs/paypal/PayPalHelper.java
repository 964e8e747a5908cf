// Stand-in for the PayPal availability helper, whose SDK no package registry serves.
// Without the SDK no PayPal feature is present: a payment that needs any feature is not
// available (result code 3); one that needs none is (0).
package paypal;

import android.content.Context;

import java.util.List;

public final class PayPalHelper {
    private PayPalHelper() {
    }

    public static final class Availability {
        private final int resultCode;

        private Availability(int resultCode) {
            this.resultCode = resultCode;
        }

        public static Availability check(Context context, List<String> neededFeatures) {
            return new Availability(neededFeatures == null || neededFeatures.isEmpty() ? 0 : 3);
        }

        public int getResultCode() {
            return resultCode;
        }
    }
}
