/*
 * Builds a value on invocation by casting the stored subject to the type its kind expects. The
 * kinds cover stop verification, file loading, value updates, payment parameter lookup and a child
 * product check. A subject that does not match its kind throws ClassCastException.
 */
package app.ticket;

import app.core.ServiceHost;
import app.identity.BuilderAppender;
import storage.files.FileHandle;
import de.rendavia.mticket.buyticket.payment.PaymentParameterFragment;
import kotlin.jvm.functions.Function0;
import ticketing.ChildProduct;

public final class VerificationMessage implements Function0 {
    public final int kind;
    public final Object subject;

    public VerificationMessage(int kind, Object subject) {
        this.kind = kind;
        this.subject = subject;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object obj = this.subject;
        switch (kind) {
            case 0:
                Stop stop = (Stop) obj;
                String name = stop.getName();
                String globalId = stop.getGlobalId();
                return "Can not verify stop '" + name + "' (" + globalId + ") because no coordinates have been specified";
            case 1:
                // String.concat throws NullPointerException if the path is null.
                return "Failed to load file ".concat(((FileHandle) obj).path());
            case 2:
                ((ServiceHost) obj).getServices();
                return kc.b_2.c;
            case 3:
                return BuilderAppender.appendAndBuild(new StringBuilder("Failed to update value for '"), (String) obj, "'");
            case 4:
                PaymentParameterFragment paymentParameterFragment = (PaymentParameterFragment) obj;
                return paymentParameterFragment.tagResolver.findParametersTag(paymentParameterFragment, paymentParameterFragment.getArguments());
            default:
                // The cast accepts null, so a null subject gives tempactivechild !=null ->false.
                return "tempactivechild !=null ->" + (((ChildProduct) obj) != null);
        }
    }
}
