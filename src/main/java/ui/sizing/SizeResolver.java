/*
 * Suspending size contract, plus a shared DEFAULT created once from ProductDataForm.UNDEFINED
 * through createDefault.
 */
package ui.sizing;

import kotlin.coroutines.Continuation;

public interface SizeResolver {

    Object size(Continuation<? super ProductDataForm> paramContinuation2);

    ErrorResponses DEFAULT = createDefault();

    static ErrorResponses createDefault() {
        ErrorResponses fromDimensions;
        fromDimensions = new ErrorResponses(ProductDataForm.UNDEFINED);
        return fromDimensions;
    }
}
