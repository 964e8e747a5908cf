/*
 * Callback contract for item updates with a status code, and results adding a boolean.
 */
package app.sync3;

import p3.Item;

public interface TaskListener {
    void onUpdate(Item item, int status);

    void onResult(Item item, int status, boolean flag);
}
