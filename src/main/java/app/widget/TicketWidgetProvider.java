package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.widget.model.AppWidgetConfig;

import de.rendavia.mticket.RenteroIntentBuilder;
import de.rendavia.mticket.R;
import de.rendavia.mticket.RenteroLibrary;
import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.ticket.RenteroTicketActivity;

/**
 * Provider for ticket widgets, which are type 1. It adds the ticket empty-view text to the base
 * layout, wires the reload button to an ACTION_RELOAD_TICKETS broadcast back to itself, and turns
 * list-item clicks into the ticket screen or the login screen. refreshTicketWidgets is the static
 * entry point that the base provider and its listener use to make ticket lists reload.
 */
public final class TicketWidgetProvider extends BaseWidgetProvider {

    public static final String EXTRA_TYPE = TicketWidgetProvider.class.getName() + ".TYPE";
    public static final String EXTRA_TICKET_ID = TicketWidgetProvider.class.getName() + ".TICKET_ID";

    public static final String ACTION_RELOAD_TICKETS =
            TicketWidgetProvider.class.getName() + ".ACTION_RELOAD_TICKETS";

    public static void refreshTicketWidgets(Context context) {
        if (BackendRegistry.requireActiveBackend().isTicketWidgetEnabled()) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            ComponentName provider = new ComponentName(context, TicketWidgetProvider.class);
            int[] widgetIds = widgetManager.getAppWidgetIds(provider);

            // Notifying the list view makes the framework call onDataSetChanged on each widget's
            // factory. Nothing happens when the active backend disables ticket widgets or when no
            // ticket widget is placed.
            if (widgetIds.length > 0 && widgetIds.length > 0) {
                widgetManager.notifyAppWidgetViewDataChanged(widgetIds, R.id.tensor_widget_base__list);
            }
        }
    }

    @Override
    protected PendingIntent getUpdatePendingIntent(Context context) {
        Intent intent = new Intent(context, TicketWidgetProvider.class);
        intent.setAction(ACTION_RELOAD_TICKETS);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // A fixed request code with FLAG_UPDATE_CURRENT makes every ticket widget share one reload
        // PendingIntent.
        return PendingIntent.getBroadcast(context, -531496959, intent, flags);
    }

    @Override
    public int getWidgetType() {
        // Type 1 is the value that WidgetService maps to TicketWidgetFactory and stores for
        // widgets of this provider.
        return 1;
    }

    @Override
    protected RemoteViews buildWidgetViews(Context context, AppWidgetConfig widget) {
        RemoteViews views = super.buildWidgetViews(context, widget);
        views.setTextViewText(R.id.tensor_widget_base__list_nodata, context.getText(2132017905));
        return views;
    }

    @Override
    protected void handleItemClick(Context context, Intent intent) {
        Intent i;
        int extra = intent.getIntExtra(EXTRA_TYPE, -1);

        // Type 2 with a ticket id opens the ticket screen, and type 1 opens the login screen.
        // Anything else is ignored, including a missing type, read as -1, or a type 2 click
        // without an id.
        if (extra == 2) {
            if (intent.getStringExtra(EXTRA_TICKET_ID) == null) {
                return;
            }
            i = new Intent(context, RenteroTicketActivity.class);
            i.putExtra("ticket", intent.getStringExtra(EXTRA_TICKET_ID));
        } else if (extra == 1) {
            RenteroIntentBuilder builder = new RenteroIntentBuilder();
            builder.action(RenteroLibrary.LibraryAction.SHOW_LOGIN_SCREEN);
            i = builder.create(context);
        } else {
            return;
        }

        // NEW_TASK is needed because the activity is started from a broadcast receiver context
        // rather than from an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        refreshTicketWidgets(context);
    }
}
