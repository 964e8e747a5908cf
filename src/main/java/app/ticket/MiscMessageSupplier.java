/*
 * Supplies a value per kind. Kinds 0 to 3 yield fixed strings, three of them after reading a
 * static field of another class. Any other kind yields a new TaggedLogger tagged
 * "SystemLocationProvider".
 */
package app.ticket;

import app.logging.TaggedLogger;
import kotlin.jvm.functions.Function0;
import net.belteria.cibo.notifications.NotificationActionReceiver;
import ticketing.FavouriteExternalProductsUseCase;
import ticketing.TicketManager;

public final class MiscMessageSupplier implements Function0 {
    public final int kind;

    public MiscMessageSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return "deleteAccessToken()";
            case 1: {
                // only forces the class to be initialized
                int marker = NotificationActionReceiver.marker;
                return "Missing values 'NOTIFICATION' and 'ACTION'";
            }
            case 2: {
                // Reading the field triggers initialization of FavouriteExternalProductsUseCase if
                // it has not happened yet.
                int marker = FavouriteExternalProductsUseCase.marker;
                return "Ticketdetails error!";
            }
            case 3: {
                // The same class-initialization side effect, here for TicketManager.
                int marker = TicketManager.marker;
                return "Found bonus ticket product";
            }
            default:
                // Creates a new logger on every call rather than reusing one.
                return new TaggedLogger("SystemLocationProvider");
        }
    }
}
