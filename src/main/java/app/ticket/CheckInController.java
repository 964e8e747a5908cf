/*
 * Declares the contract for a check-in and check-out controller. Callers can query the current
 * check-in state, access token and tickets, start a check-in, check out at a stop, and request
 * destinations, tickets, details and products. Asynchronous requests answer through the handler
 * passed in. The nested Listener receives lifecycle, state, destination and error events.
 */
package app.ticket;

import app.bridge.MyTicketsOrderWindowHandler;
import app.bridge.MyTicketsTimespanHandler;
import app.bridge.ResultHandler;
import app.bridge.TicketDetailsHandler;
import app.bridge.TicketHandler;
import app.bridge.TicketListHandler;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import login.NearbyStopsCallback;
import timing.Timing;

public interface CheckInController {

    /**
     * Each completion callback takes an Error, so failures arrive through the same method as the
     * event itself.
     */
    public interface Listener {
        void onCheckedIn(Error error);

        void onCheckedOut(Error error);

        void onCheckInFinished(Error error);

        void onDestinationChanged(CheckOutData checkOutData, CheckInData checkInData);

        void onStarted();

        void onStateChanged(CheckInData checkInData, Ticket ticket);

        void onStopped();

        void onError(Notification2 notification);
    }

    void addListener(CheckInData checkInData);

    void checkOut(Stop location);

    boolean canCheckOut(Stop location);

    CheckInData getCheckIn();

    String getAccessToken();

    Ticket getCheckInState();

    List<Timing> getTickets();

    boolean isCheckedIn();

    /**
     * Like requestDestination and the fetch methods, results come back through the given handler
     * rather than a return value.
     */
    void requestCheckIn(String from, String to, MyTicketsTimespanHandler handler);

    void requestDestination(int index, TicketListHandler handler);

    void fetchTicket(long id, MyTicketsOrderWindowHandler handler);

    /**
     * Unlike the request methods, this returns its Error directly to the caller.
     */
    public Error startCheckIn(long id, String uuid);

    void registerCallback(ResultHandler handler);

    void reset();

    /**
     * The callback receives a Boolean connection state and returns Unit.
     */
    void setOnConnectionChanged(Function1<? super Boolean, Unit> callback);

    void setStopZone(int notificationCode, int actionCode);
    
    void setNotificationHandler(NearbyStopsCallback handler);
    
    void fetchTicketDetails(long id, TicketHandler handler);

    void fetchProducts(long id, TicketDetailsHandler handler);
}
