/*
 * Lazy message supplier. Kind 0 gives the could-not-read-file text, and every other kind gives the
 * controller-is-null text.
 */
package app.messages;

import kotlin.jvm.functions.Function0;
import net.belteria.cibo.notifications.NotificationActionReceiver;

public final class ControllerNullMessage implements Function0 {
    public final int kind;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return "Could not read file 'ivanto_0010_07_data.json'";
            // Any kind other than 0 lands here, including negative values.
            default:
                int id = NotificationActionReceiver.a;
                return "Controller is null";
        }
    }

    public ControllerNullMessage(int kind) {
        this.kind = kind;
    }
}
