package timesync;

import Hb.AbstractSubscriber;
import Hb.SubscriberContext;

import coroutines.ResultCallback;

/**
 * Every error is dropped here, so callers get no failure signal from this subscriber.
 */
public final class SafeSubscriber extends AbstractSubscriber implements ResultCallback {
    @Override
    public final void onError(Throwable error) {
        // Don't care, just don't crash in the background.
    }

    public SafeSubscriber(SubscriberContext.SubscriberConfig config) {
        super(config);
    }
}
