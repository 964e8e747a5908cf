/*
 * Declares two no-argument notifications, notifyFirst and notifySecond, neither returning a value.
 */
package app.manifest.dialog;

public interface ResultCallback {
    void notifyFirst();

    void notifySecond();
}
