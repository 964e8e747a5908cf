/*
 * Offers start, stop and destroy hooks that do nothing by default, and an awaitCompletion that
 * returns Unit immediately.
 */
package app.image2;

import kotlin.Unit;

public interface ImageLoaderController {
    default void stop() {
    }

    default void destroy() {
    }

    default Object awaitCompletion(kotlin.coroutines.Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    default void start() {
    }
}
