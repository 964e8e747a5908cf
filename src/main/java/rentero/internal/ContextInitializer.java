/*
 * Single-method contract for code that sets itself up from a Context.
 */
package rentero.internal;

import android.content.Context;

public interface ContextInitializer {
    void initialize(Context context);
}
