/*
 * Callback that receives a single boolean result through onResult.
 */
package app.manifest.dialog;

public interface BooleanResultCallback {
    void onResult(boolean value);
}
