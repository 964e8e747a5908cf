package app.image2;

import lang.Unit;

/**
 * Every method defaults to doing nothing; awaitCompletion returns at once with Unit.
 */
public interface ImageLoaderController {
    default void stop() {
    }

    default void destroy() {
    }

    default Object awaitCompletion(coroutine.Continuation2<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    default void start() {
    }
}
