/*
 * Callback that ignores its argument, cancels the stored job and returns Unit.
 */
package app.transfer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class CancelOnFailure implements Function1 {
    final Ke.e_2 job;

    CancelOnFailure(Ke.e_2 job) {
        this.job = job;
    }

    @Override
    public final Object invoke(Object obj) {
        this.job.cancel();
        return Unit.INSTANCE;
    }
}
