/*
 * Stateless GestureHandler; INSTANCE lets callers share one object instead of creating new ones.
 */
package androidx.compose.foundation.gestures;

import gestures.GestureHandler;

final class NoOpGestureHandler implements GestureHandler {
    public static final NoOpGestureHandler INSTANCE = new NoOpGestureHandler();

    public NoOpGestureHandler() {
    }
}
