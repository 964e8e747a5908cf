/*
 * Declares two no-argument callbacks, refresh and clearSelection, neither returning a value.
 */
package app.manifest.dialog;

public interface PageActions {
    void refresh();

    void clearSelection();
}
