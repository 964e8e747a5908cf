package gesture.hittest;

import android.content.Context;

/**
 * Supplies an instance of a requested type.
 */
public interface ServiceProvider {
    <T> T getProvider(Context context, Class<T> cls);
}
