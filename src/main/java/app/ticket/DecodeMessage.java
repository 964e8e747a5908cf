/*
 * Produces a log text on invocation by reading the stored subject according to kind: a stop
 * lacking coordinates, a vehicle info, a record batch, a persistence object, or a string that
 * failed to decode. The subject's runtime type must match its kind, since each branch casts before
 * use and a mismatch throws ClassCastException.
 */
package app.ticket;

import app.identity.BuilderAppender;
import app.records.Records;
import app.signet.CollectionUtils;
import kotlin.jvm.functions.Function0;
import ticketing.storage.GuestOrderTicketFilePersistence;
import tracking2.Event;

public final class DecodeMessage implements Function0 {
    public final int kind;
    public final Object subject;

    public DecodeMessage(int kind, Object subject) {
        this.kind = kind;
        this.subject = subject;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object obj = this.subject;
        switch (kind) {
            case 0:
                // A null subject throws NullPointerException at getName.
                Stop stop = (Stop) obj;
                String name = stop.getName();
                String globalId = stop.getGlobalId();
                return "Can not verify stop '" + name + "' (" + globalId + ") because no coordinates have been specified";
            case 1:
                return "Current vehicleInfo is " + ((Event.VehicleInfo) obj);
            case 2:
                // Cases 2 and 3 hand the formatting to a static helper for the subject's type.
                return CollectionUtils.toText((Records.Batch) obj);
            case 3:
                return GuestOrderTicketFilePersistence.describe((GuestOrderTicketFilePersistence) obj);
            default:
                // Every kind above 3 or below 0 lands here and needs a String subject.
                return BuilderAppender.appendAndBuild(new StringBuilder("Failed to decode string '"), (String) obj, "'");
        }
    }
}
