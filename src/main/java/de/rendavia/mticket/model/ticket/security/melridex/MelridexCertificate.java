/*
 * Holds a certificate's car and chr strings and a validity window, all filled through setters, and
 * derives time spans from that window. Each span is computed in milliseconds from the two Dates
 * and then converted to the caller's TimeUnit. The percent method builds on both span helpers.
 * toString appends the fields itself and hands the trailing car value and closing quote to
 * BuilderAppender.
 */
package de.rendavia.mticket.model.ticket.security.melridex;

import app.identity.BuilderAppender;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class MelridexCertificate {
    String car;
    String chr;
    Date validityBegin;
    Date validityEnd;

    public final String getCar() {
        return this.car;
    }

    public final String getChr() {
        return this.chr;
    }

    public final long getValidityDuration(TimeUnit timeUnit) {
        // TimeUnit.convert truncates when going to a coarser unit, so 90 minutes asked in HOURS
        // gives 1. Both dates must be set, or getTime throws NullPointerException.
        return timeUnit.convert(this.validityEnd.getTime() - this.validityBegin.getTime(), TimeUnit.MILLISECONDS);
    }

    /**
     * The result turns negative once the given date is past validityEnd. The begin date plays no
     * part here.
     */
    public final long getRemainingValidity(Date date, TimeUnit timeUnit) {
        return timeUnit.convert(this.validityEnd.getTime() - date.getTime(), TimeUnit.MILLISECONDS);
    }

    public final Date getValidityBegin() {
        return this.validityBegin;
    }

    public final Date getValidityEnd() {
        return this.validityEnd;
    }

    public final void setCar(String car) {
        this.car = car;
    }

    public final void setChr(String chr) {
        this.chr = chr;
    }

    public final void setValidityBegin(Date date) {
        this.validityBegin = date;
    }

    public final void setValidityEnd(Date date) {
        this.validityEnd = date;
    }

    /**
     * Remaining share of the validity window at the given date, in percent; negative once expired.
     */
    public final long getRemainingValidityInPercent(Date date) {
        final long validityMillis = getValidityDuration(TimeUnit.MILLISECONDS);
        // A window of zero or negative length returns 0 instead of dividing by zero. Example: a
        // 10-day window with 2.5 days left gives 100 * 216000000 / 864000000 = 25. Multiplying
        // before dividing keeps the whole-percent precision, and integer division truncates the
        // rest.
        return validityMillis > 0 ? 100 * getRemainingValidity(date, TimeUnit.MILLISECONDS) / validityMillis : 0;
    }

    @Override
    public final String toString() {
        StringBuilder m = new StringBuilder("MelridexCertificate{chr='");
        m.append(this.chr);
        m.append("', validityBegin=");
        m.append(this.validityBegin);
        m.append(", validityEnd=");
        m.append(this.validityEnd);
        m.append(", car='");
        return BuilderAppender.appendToString(m, this.car, "'}");
    }
}
