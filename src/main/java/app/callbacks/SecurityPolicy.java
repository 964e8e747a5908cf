/*
 * Contract that exposes a security level and checks a certificate against a start-to-end time
 * window, given an Android context.
 */
package app.callbacks;

import android.content.Context;

import de.rendavia.mticket.model.ticket.security.SecurityLevel;

import java.time.Instant;

public interface SecurityPolicy {
    SecurityLevel getSecurityLevel();

    void validateCertificate(Context context, Instant start, Instant end);
}
