/*
 * Exposes a stream of image request states.
 */
package app.image2;

import streams.StateStream;

public interface StateProvider {
    StateStream<ImageRequestState> getState();
}
