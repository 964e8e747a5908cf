/*
 * Declares two no-argument notifications, notifyPrimary and notifySecondary, neither returning a
 * value.
 */
package app.manifest.dialog;

public interface SecondaryCallback {
    void notifyPrimary();

    void notifySecondary();
}
