package app.login;

import dc.H_2;

/**
 * A subscriber that sends an uncaught Throwable to the fragment callback.
 */
public final class FragmentErrorSubscriber extends Hb.a_2 implements H_2 {
    final FragmentCallback onError;

    public FragmentErrorSubscriber(H_2.a_2 subscriber, FragmentCallback onError) {
        super(subscriber);
        this.onError = onError;
    }

    @Override
    public final void n0(Throwable throwable) {
        onError.invoke(throwable);
    }
}
