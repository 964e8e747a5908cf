/*
 * Captures a notification id and an action id and, when invoked, formats them into a call-style
 * log line.
 */
package app.ticket;

import kotlin.jvm.functions.Function0;

public final class NotificationActionMessageSupplier implements Function0 {
    public final int actionId;
    public final int notificationId;

    public NotificationActionMessageSupplier(int notificationId, int actionId) {
        this.notificationId = notificationId;
        this.actionId = actionId;
    }

    @Override
    public final Object invoke() {
        // The notification id comes first; for example, ids 3 and 7 give
        // "handleNotificationAction(3, 7)".
        StringBuilder builder = new StringBuilder("handleNotificationAction(");
        builder.append(notificationId);
        builder.append(", ");
        builder.append(actionId);
        builder.append(")");
        return builder.toString();
    }
}
