/*
 * Immutable value that holds six timestamps of one NTP exchange and derives the clock offset and
 * round-trip delay from them with the usual four-timestamp formulas. originateTime and
 * responseTime are the client's send and receive times, and receiveTime and transmitTime are the
 * server's. All six fields take part in equals, hashCode and toString.
 */
package app.ntp;

import app.hashing.HashCombiner;

public final class NtpResponse {
    private final long referenceTime;
    private final long originateTime;
    private final long receiveTime;
    private final long transmitTime;
    private final long responseTime;
    private final long responseElapsedRealtime;

    public NtpResponse(long referenceTime,
                       long originateTime,
                       long receiveTime,
                       long transmitTime,
                       long responseTime,
                       long responseElapsedRealtime) {
        this.referenceTime = referenceTime;
        this.originateTime = originateTime;
        this.receiveTime = receiveTime;
        this.transmitTime = transmitTime;
        this.responseTime = responseTime;
        this.responseElapsedRealtime = responseElapsedRealtime;
    }

    // Server-corrected time at the moment the response was received.
    public final long getClockOffset() {
        // Computes ((receive - originate) + (transmit - response)) / 2 and then adds responseTime.
        // With originate 1000, receive 1060, transmit 1070 and response 1030, the result is (60 +
        // 40) / 2 + 1030 = 1080. The long division truncates toward zero.
        return ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2 + responseTime;
    }

    public final long getRoundTripDelay() {
        // Total elapsed client time minus the time the server held the request. With the same
        // numbers, (1030 - 1000) - (1070 - 1060) = 20.
        return (responseTime - originateTime) - (transmitTime - receiveTime);
    }

    public final long getResponseElapsedRealtime() {
        return responseElapsedRealtime;
    }

    public final long getResponseTime() {
        return responseTime;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof NtpResponse)) {
            return false;
        }

        NtpResponse ntpResponse = (NtpResponse)object;
        // Equal only when all six timestamps match. The chain returns false at the first field
        // that differs.
        return referenceTime != ntpResponse.referenceTime ? false : originateTime != ntpResponse.originateTime ?
        false : receiveTime != ntpResponse.receiveTime ? false : transmitTime != ntpResponse.transmitTime ?
        false : responseTime != ntpResponse.responseTime ? false : responseElapsedRealtime != ntpResponse
        .responseElapsedRealtime ? false : true;
    }

    @Override
    public final int hashCode() {
        // Starts from referenceTime's hash times 31 and passes the running value, 31 and the next
        // field to HashCombiner.combine in declaration order. responseElapsedRealtime's hash is
        // added outside the chain. The same six fields feed equals, so the two methods stay
        // consistent.
        return Long.hashCode(responseElapsedRealtime) +
                        HashCombiner.combine(
                                        HashCombiner.combine(
                                                        HashCombiner.combine(
                                                                        HashCombiner.combine(
                                                                                        Long.hashCode(referenceTime) * 31,
                                                                                        31,
                                                                                        originateTime),
                                                                        31,
                                                                                receiveTime),
                                                        31,
                                                        transmitTime),
                                        31,
                                        responseTime
                        );
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("NtpResponse(referenceTime=");
        stringBuilder.append(referenceTime);
        stringBuilder.append(", originateTime=");
        stringBuilder.append(originateTime);
        stringBuilder.append(", receiveTime=");
        stringBuilder.append(receiveTime);
        stringBuilder.append(", transmitTime=");
        stringBuilder.append(transmitTime);
        stringBuilder.append(", responseTime=");
        stringBuilder.append(responseTime);
        stringBuilder.append(", responseElapsedRealtime=");
        stringBuilder.append(responseElapsedRealtime);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
