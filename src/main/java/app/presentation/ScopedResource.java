package app.presentation;

import gc.r0_2;

/**
 * A releasable resource that is tied to a scope.
 */
public interface ScopedResource {
    void release();

    r0_2 getScope();
}
