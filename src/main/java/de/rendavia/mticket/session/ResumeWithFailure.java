/*
 * When a dialog is dismissed, resumes the stored continuation with a LoginFailed result wrapping
 * the stored throwable, so the suspended caller continues only after dismissal.
 */
package de.rendavia.mticket.session;

import continuation.Continuation;
import dialog.DialogListener;

public final class ResumeWithFailure implements DialogListener {
    final Continuation continuation;
    final Throwable throwable;

    ResumeWithFailure(Continuation continuation, Throwable throwable) {
        this.continuation = continuation;
        this.throwable = throwable;
    }

    @Override
    public final void onDismiss() {
        MobileShopSession.LoginResult.LoginFailed failure = new MobileShopSession.LoginResult.LoginFailed(throwable);
        continuation.resumeWith(failure);
    }
}
