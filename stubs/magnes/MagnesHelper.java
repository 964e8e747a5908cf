// Stand-in for the PayPal Magnes device-data helper, whose SDK no package registry serves.
// It collects and sends nothing: the GUID is a random one made once per process.
package magnes;

import android.content.Context;

import java.util.UUID;

public final class MagnesHelper {
    private static MagnesHelper instance;

    private String guid;

    private MagnesHelper() {
    }

    public static synchronized MagnesHelper getInstance() {
        if (instance == null) {
            instance = new MagnesHelper();
        }
        return instance;
    }

    public synchronized String getGuid(Context context) {
        if (guid == null) {
            guid = UUID.randomUUID().toString();
        }
        return guid;
    }
}
