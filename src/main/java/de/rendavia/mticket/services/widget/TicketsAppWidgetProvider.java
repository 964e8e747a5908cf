/*
 * Handles the tickets home-screen widget. A tapped row opens either a ticket screen or the login
 * screen, chosen by the type extra that the tickets row factory writes. updateTickets refreshes
 * the list of every placed tickets widget, but only when the backend enables the feature and at
 * least one widget exists. The broadcast pending intent carries the reload action, and the
 * empty-list text is set to the tickets message.
 */
package de.rendavia.mticket.services.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import de.rendavia.mticket.RenteroIntentBuilder;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.widget.AppWidgetData;
import de.rendavia.mticket.ticket.RenteroTicketActivity;
import de.rentero.mobile.android.R;

public class TicketsAppWidgetProvider extends BaseAppWidgetProvider {

    /**
     * Item types shared with the tickets row factory: 1 marks the login hint row and 2 a ticket
     * row.
     */
    public static final int ITEMTYPE_LOGIN = 1;
    public static final int ITEMTYPE_TICKET = 2;

    @SuppressWarnings("unused")
    private static final String TAG = "TicketsAppWidgetProvider";

    public static final String ACTION_RELOAD_TICKETS =
            TicketsAppWidgetProvider.class.getName() + ".ACTION_RELOAD_TICKETS";

    public static final String EXTRA_TYPE = TicketsAppWidgetProvider.class.getName() + ".TYPE";
    public static final String EXTRA_TICKET_ID =
            TicketsAppWidgetProvider.class.getName() + ".TICKET_ID";

    /**
     * Unlike the products variant, this refreshes the lists directly rather than scheduling
     * background work, and it reports nothing back.
     */
    public static void updateTickets(final Context context) {
        if (!BackendManager.getActiveBackend().hasFeatureTicketsAppWidget()) {
            return;
        }

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final ComponentName thisWidget = new ComponentName(context, TicketsAppWidgetProvider.class);
        final int[] ids = appWidgetManager.getAppWidgetIds(thisWidget);
        if (ids.length > 0) {
            refreshList(appWidgetManager, ids);
        }
    }

    @Override
    protected void onItemClick(final Context context, final Intent intent) {
        final int type = intent.getIntExtra(EXTRA_TYPE, -1);

        final Intent clicked;
        switch (type) {
            case ITEMTYPE_TICKET:
                // A ticket row without an id extra is ignored; the row factory adds the id only
                // for tickets that have a template.
                final String ticketId = intent.getStringExtra(EXTRA_TICKET_ID);
                if (ticketId == null) {
                    return;
                }
                clicked = new Intent(context, RenteroTicketActivity.class);
                // The purchase id from the row is passed under the key "ticket".
                clicked.putExtra("ticket", ticketId);
                break;

            case ITEMTYPE_LOGIN:
                clicked = new RenteroIntentBuilder().showLogin().create(context);
                break;

            default:
                return;
        }


        // NEW_TASK is required because the activity is started from a receiver context rather than
        // from an activity.
        clicked.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(clicked);
    }

    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);
        updateTickets(context);
    }

    @Override
    protected RemoteViews onCreateViews(final Context context, final AppWidgetData data) {
        final RemoteViews views = super.onCreateViews(context, data);
        views.setTextViewText(R.id.rentero_tv_empty,
                context.getText(R.string.eos_ms_rentero_widget_empty_tickets));
        return views;
    }

    @Override
    protected PendingIntent createPendingIntentForBroadcast(final Context context) {
        final Intent intent = new Intent(context, TicketsAppWidgetProvider.class);
        intent.setAction(ACTION_RELOAD_TICKETS);
        // The request code is one below the products widget's, so the two pending intents stay
        // separate.
        return PendingIntent.getBroadcast(context, -531496959,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public int getType() {
        return 1;
    }

}
