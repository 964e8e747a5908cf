// Stand-in for the Flutter embedding (io.flutter), which no package registry serves: only the members this project calls.
package io.flutter.plugin.common;

import android.content.Intent;

/** Listener types through which plugins get the host activity's results and new intents. */
public interface PluginRegistry {
    interface ActivityResultListener {
        /** Returns true when the listener has handled the result. */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface NewIntentListener {
        /** Returns true when the listener has handled the intent. */
        boolean onNewIntent(Intent intent);
    }
}
