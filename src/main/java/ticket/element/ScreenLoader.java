package ticket.element;

import kotlin.coroutines.Continuation;

/**
 * A screen loader.
 *
 */
public interface ScreenLoader {

    /**
     * Loads the {@link ImageFetcher} for the given account.
     * @param mobileAccount The current mobile account type.
     */
     Object  load(MobileAccount mobileAccount, Continuation<? super ImageFetcher> $completion);
}
