/*
 * Supplies a StateStream of request states that setStateFlow can swap at any time. Because the
 * field is volatile, other threads see a replaced stream on their next getState call.
 */
package app.image2;

import streams.StateStream;

public final class MutableStateProvider implements StateProvider {
    private volatile StateStream<? extends ImageRequestState> stateFlow;

    public MutableStateProvider(StateStream stateFlow) {
        this.stateFlow = stateFlow;
    }

    public final void setStateFlow(StateStream<? extends ImageRequestState> stateFlow) {
        this.stateFlow = stateFlow;
    }

    @Override
    public final StateStream<ImageRequestState> getState() {
        // The cast only changes the static wildcard type. The same stream object is returned.
        return (StateStream<ImageRequestState>) stateFlow;
    }
}
