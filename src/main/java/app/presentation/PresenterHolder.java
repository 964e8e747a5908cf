/*
 * Exposes a SubscriptionPresenter together with a CancelSubscriptionUseCase to whoever holds an
 * implementation.
 */
package app.presentation;

import app.subscription2.CancelSubscription.CancelSubscriptionUseCase;
import app.subscription2.SubscriptionPresenter;

public interface PresenterHolder {
    SubscriptionPresenter getPresenter();

    CancelSubscriptionUseCase getListener();
}
