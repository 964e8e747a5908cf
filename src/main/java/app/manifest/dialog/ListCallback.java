/*
 * Callback that receives a list of loaded items.
 */
package app.manifest.dialog;

import java.util.List;

public interface ListCallback {
    void onItemsLoaded(List items);
}
