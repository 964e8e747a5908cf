/*
 * Lazily composes the refusal text for a check-in at a given stop, naming the stop and its id.
 */
package app.ticket;

import app.identity.BuilderAppender;
import kotlin.jvm.functions.Function0;

public final class CheckInNotAllowedMessage implements Function0 {
    public final String stopName;
    public final String stopId;

    public CheckInNotAllowedMessage(String stopName, String stopId) {
        this.stopName = stopName;
        this.stopId = stopId;
    }

    @Override
    public final Object invoke() {
        String stopId = this.stopId;
        StringBuilder sb = new StringBuilder();
        sb.append("CheckIn at stop '");
        sb.append(this.stopName);
        sb.append("' (");
        // The builder already holds the quoted name and opening parenthesis, and the id and
        // closing text go through BuilderAppender.appendAndBuild.
        return BuilderAppender.appendAndBuild(sb, stopId, ") is not allowed.");
    }
}
