/*
 * Gives access to a CoroutineScope plus a release hook.
 */
package app.presentation;

import kotlinx.coroutines.CoroutineScope;

public interface ScopedResource {
    void release();

    CoroutineScope getScope();
}
