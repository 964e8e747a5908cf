// Stand-in for the PayPal Magnes pairing-id helper, which no package registry serves: only the members this project
// calls. It makes a new pairing id for each call and, unlike the real one, sends no device data anywhere.
package sdk;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

public final class PairingIdHelper {
    private static final PairingIdHelper INSTANCE = new PairingIdHelper();

    private PairingIdHelper() {
    }

    public static PairingIdHelper getInstance() {
        return INSTANCE;
    }

    /** A new pairing id: 32 hex digits. */
    public String getPairingId(Context context, String appVersion, Map<String, String> additionalData) {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
