package de.rendavia.mticket.messages;

public final class SessionId {
    // Fixed once per process start, so it identifies the current app session
    private static final String sessionId = String.valueOf(System.currentTimeMillis());

    /**
     * Returns the same value for the whole process lifetime.
     */
    public static String getSessionId() {
        return sessionId;
    }
}
