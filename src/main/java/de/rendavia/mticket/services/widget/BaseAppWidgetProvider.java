/*
 * Base class for the app's home screen widgets: a list filled by AppWidgetListService plus a
 * reload button. Subclasses supply the widget type, the handling of list item clicks and the
 * reload broadcast. The shared part keeps the AppWidgetPeer table in step with widgets being
 * placed, restored, resized and deleted, builds the RemoteViews, and routes boot, locale and
 * custom broadcasts before passing each broadcast on to the standard AppWidgetProvider dispatch.
 * The static init registers one WidgetEventListener with the library and the backend-change
 * helper, so login, purchase, ticket and backend events refresh widgets through the providers'
 * static update methods.
 */
package de.rendavia.mticket.services.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import de.rendavia.mticket.RenteroLibraryLoginEventListener;
import de.rendavia.mticket.RenteroLibraryProductSyncEventListener;
import de.rendavia.mticket.RenteroLibraryPurchaseEventListener;
import de.rendavia.mticket.RenteroLibraryTicketDownloadEventListener;
import de.rendavia.mticket.RenteroLibraryTicketSyncEventListener2;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.ServiceUtils;
import de.rendavia.mticket.helper.BackendChangeEventListener;
import de.rendavia.mticket.helper.BackendChangeHelper;
import de.rendavia.mticket.internal.RenteroLibraryInternal;
import de.rendavia.mticket.model.widget.AppWidgetData;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.SharedPrefs;
import de.rentero.mobile.android.R;

import java.util.List;

public abstract class BaseAppWidgetProvider extends AppWidgetProvider {

    /**
     * Action set on the list's pending intent template. onReceive routes it to the subclass's
     * onItemClick.
     */
    public static final String ACTION_LIST_ITEM_CLICK = "ACTION_WIDGET_LIST_ITEM_CLICK";

    /**
     * Pending intent request codes are this base OR-ed with a value for each purpose.
     * onCreateViews also ORs in the widget type, so PI_LIST | TYPE_PRODUCTS gives 0xE0530002 and
     * each purpose and type gets its own PendingIntent.
     */
    public static final int PI_BASE = 0xE0500000;

    public static final int PI_LIST = PI_BASE | 0x30000;

    public static final int PI_BTN_RELOAD = PI_BASE | 0x20000;

    public static final int PI_UPDATE = PI_BASE | 0x10000;

    /**
     * Type values are stored in the appwidget table's type column, and AppWidgetListService
     * matches on them to pick a factory.
     */
    public static final int TYPE_TICKETS = 1;

    public static final int TYPE_PRODUCTS = 2;

    /**
     * Breakpoint für kleines Widget.
     */
    public static final int WIDTH_MEDIUM_DP = 250;

    private static final String TAG = "BaseAppWidgetProvider";

    public static void init(Context context) {
        // The listener keeps this context and uses it for every widget update it triggers later.
        WidgetEventListener listener = new WidgetEventListener(context);
        RenteroLibraryInternal.addLoginEventListener(listener);
        RenteroLibraryInternal.addProductSyncEventListener(listener);
        RenteroLibraryInternal.addPurchaseEventListener(listener);
        RenteroLibraryInternal.addTicketSyncEventListener(listener);
        RenteroLibraryInternal.addTicketDownloadEventListener(listener);
        // Register for backend change events
        BackendChangeHelper.addBackendChangeEventListener(listener);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The library is set up first because the branches below call into it for syncs and
        // backend data.
        RenteroLibraryInternal.init(context);

        String action = intent.getAction();

        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // Reset the stored widget update uptime after a reboot
            SharedPrefs.removeValue(context, MobileShopPrefKey.WIDGET_UPDATE_UPTIME);
            // After the uptime key is cleared, both widget kinds are refreshed.
            ProductsAppWidgetProvider.updateProducts(context);
            TicketsAppWidgetProvider.updateTickets(context);
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            // Each kind of cached data is cleared and resynced only when at least one widget of
            // that kind is placed, so no sync starts otherwise.
            if (getWidgetIds(context, TicketsAppWidgetProvider.class).length > 0) {
                ServiceUtils.clearTickets(context);
                RenteroLibraryInternal.syncTickets(context, true, true, false);
            }
            if (getWidgetIds(context, ProductsAppWidgetProvider.class).length > 0) {
                ServiceUtils.clearProducts(context);
                RenteroLibraryInternal.syncManifest(context, true, false);
            }
        } else if (ProductsAppWidgetProvider.ACTION_UPDATE_WIDGET.equals(action)) {
            ProductsAppWidgetProvider.updateProducts(context);
        } else if (TicketsAppWidgetProvider.ACTION_RELOAD_TICKETS.equals(intent.getAction())) {
            TicketsAppWidgetProvider.updateTickets(context);
        } else if (ACTION_LIST_ITEM_CLICK.equals(action)) {
            onItemClick(context, intent);
        }

        // The parent dispatch runs after the custom branches, so standard widget broadcasts still
        // reach onUpdate, onDeleted, onRestored and onAppWidgetOptionsChanged.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        update(context, appWidgetManager, appWidgetIds);
    }

    /**
     * This is public so WidgetEventListener can rebuild views on a new provider instance. For each
     * id, a missing row is first created with unknown size and this provider's type, so the list
     * service later finds the stored type.
     */
    public void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        AppWidgetPeer peer = getAppWidgetPeer(context);
        for (int id : appWidgetIds) {
            // Add the new widget to the widget table.

            AppWidgetData widgetData = peer.queryById(id);
            if (widgetData == null) {
                widgetData = new AppWidgetData(id, -1, -1, getType());
                peer.insert(widgetData);
            }

            // Update the views.
            RemoteViews views = createViews(context, widgetData);
            appWidgetManager.updateAppWidget(widgetData.getWidgetId(), views);
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        AppWidgetPeer peer = getAppWidgetPeer(context);
        // Keeps only the rows for the restored widgets' new ids and drops every other row. An
        // empty newWidgetIds array deletes nothing.
        peer.deleteByIds(newWidgetIds, true);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        // Removes the rows of the deleted widgets so the table keeps only placed ones.
        getAppWidgetPeer(context).deleteByIds(appWidgetIds, false);
    }

    public final RemoteViews createViews(Context context, AppWidgetData widgetData) {
        // If the active backend offers neither widget feature, an empty layout is shown for both
        // widget kinds and the subclass's onCreateViews is skipped.
        if (!BackendManager.getActiveBackend().hasFeatureProductsAppWidget() &&
                !BackendManager.getActiveBackend().hasFeatureTicketsAppWidget()) {
            return new RemoteViews(context.getPackageName(), R.layout.eos_ms_rentero_widget_empty);
        }
        return onCreateViews(context, widgetData);
    }


    public abstract int getType();


    protected abstract void onItemClick(Context context, Intent intent);


    protected abstract PendingIntent createPendingIntentForBroadcast(Context context);


    protected RemoteViews onCreateViews(Context context, AppWidgetData widgetData) {
        final int widgetId = widgetData.getWidgetId();
        final String packageName = context.getPackageName();
        RemoteViews views = new RemoteViews(packageName, R.layout.eos_ms_rentero_widget);

        Intent intent = new Intent();
        intent.setClassName(context, AppWidgetListService.class.getName());
        intent.putExtra(AppWidgetListService.EXTRA_WIDGET_ID, widgetId);
        // A per-widget data URI makes the adapter intents differ beyond their extras, which
        // Intent.filterEquals ignores. Without it, widgets could share one factory.
        intent.setData(Uri.parse("content://rentero.de/widget/" + widgetId));
        views.setRemoteAdapter(R.id.rentero_listview, intent);
        views.setEmptyView(R.id.rentero_listview, R.id.rentero_tv_empty);

        // Here we setup the a pending intent template. Individuals items of a collection
        // cannot setup their own pending intents, instead, the collection as a whole can
        // setup a pending intent template, and the individual items can set a fillInIntent
        // to create unique behavior on an item to item basis.
        String action = ACTION_LIST_ITEM_CLICK;
        Intent listItemIntent = new Intent(context, getClass());
        listItemIntent.setAction(action);
        // The request code PI_LIST | type gives products and tickets widgets separate templates.
        // FLAG_MUTABLE lets each item's fill-in intent merge into the template, and
        // FLAG_UPDATE_CURRENT refreshes the stored intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, PI_LIST | getType(), listItemIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE | Intent.FILL_IN_DATA);
        views.setPendingIntentTemplate(R.id.rentero_listview, pendingIntent);

        // Update reload button label (hidden on small widgets).
        int width = widgetData.getWidth();
        // An unknown width of -1 keeps the label. Width 180 clears it and 250 shows it, because
        // the check is strictly below WIDTH_MEDIUM_DP.
        if (width >= 0 && width < WIDTH_MEDIUM_DP) {
            views.setTextViewText(R.id.rentero_tv_reload, "");
        } else {
            views.setTextViewText(R.id.rentero_tv_reload, context.getText(R.string.eos_ms_rentero_widget_reload));
        }
        PendingIntent piReload = createPendingIntentForBroadcast(context);
        views.setOnClickPendingIntent(R.id.rentero_reload, piReload);

        return views;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context,
                                          AppWidgetManager appWidgetManager, int widgetId, Bundle newOptions) {
        // The max width and height are used as the layout size. If either option is absent (-1),
        // nothing is stored or redrawn.
        int width = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, -1);
        int height = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, -1);
        if ((width != -1) && (height != -1)) {
            int oldWidth = -1;
            int oldHeight = -1;
            AppWidgetPeer peer = getAppWidgetPeer(context);
            AppWidgetData widgetData = peer.queryById(widgetId);
            if (widgetData != null) {
                oldWidth = widgetData.getWidth();
                // The method returns early only when a row exists and both width and height match.
                // oldHeight is read only after the width matched, so after a width change it stays
                // -1.
                if (width == oldWidth) {
                    oldHeight = widgetData.getHeight();
                    if (height == oldHeight) {
                        return;
                    }
                }
            }

            if (widgetData == null) {
                widgetData = new AppWidgetData(widgetId, width, height, getType());
            } else {
                widgetData.setWidth(width);
                widgetData.setHeight(height);
            }
            // Stores the new size, and creates the row for a widget seen here for the first time.
            peer.insert(widgetData);

            // Recreate view if the old size is unknown or a size breakpoint was crossed:
            if ((oldWidth < 0) || (oldWidth < WIDTH_MEDIUM_DP) != (width < WIDTH_MEDIUM_DP)) {
                RemoteViews views = createViews(context, widgetData);
                appWidgetManager.updateAppWidget(widgetId, views);
            }

            // This is separate from the layout rebuild: list data reloads only when
            // BaseRemoteViewsFactory reports a different size mode for the old and new width.
            if (isSizeChangeRefreshNeeded(width, height, oldWidth, oldHeight)) {
                // Force an update of the list data by notifying that the data changed only
                // if the layout size has really changed.
                appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.rentero_listview);
            }
        }
    }

    protected boolean isSizeChangeRefreshNeeded(int width, int height, int oldWidth, int oldHeight) {
        // The height arguments are accepted but not compared by this implementation.
        return (BaseRemoteViewsFactory.getSizeMode(width) !=
                BaseRemoteViewsFactory.getSizeMode(oldWidth));
    }

    public static void refreshList(Context context, Class<? extends BaseAppWidgetProvider> widgetClass) {
        AppWidgetManager am = AppWidgetManager.getInstance(context);
        // Notifies every placed widget of the given provider class that its list data changed, so
        // the list factories reload.
        refreshList(am, am.getAppWidgetIds(new ComponentName(context, widgetClass)));
    }

    public static void refreshList(AppWidgetManager manager, int[] appWidgetsToUpdate) {
        // The call is skipped when no widgets are placed.
        if (appWidgetsToUpdate.length > 0) {
            manager.notifyAppWidgetViewDataChanged(appWidgetsToUpdate, R.id.rentero_listview);
        }
    }

    protected static int[] getWidgetIds(Context context, Class<? extends BaseAppWidgetProvider> clazz) {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(
                new ComponentName(context, clazz));
    }

    private AppWidgetPeer mAppWidgetPeer;

    /**
     * Creates one peer per provider instance on first use and reuses it for later callbacks on
     * that instance.
     */
    private AppWidgetPeer getAppWidgetPeer(Context context) {
        AppWidgetPeer peer = mAppWidgetPeer;
        if (peer == null) {
            mAppWidgetPeer = peer = new AppWidgetPeer(context);
        }
        return peer;
    }

    /**
     * Turns library and backend events into widget refreshes. Ticket widgets update on login,
     * logout, completed orders and finished ticket or ticket meta downloads. Product widgets
     * update on a backend change. Product sync failure, purchase interruption, login and logout
     * also check for a backend switch. The other callbacks do nothing.
     */
    private static final class WidgetEventListener
            implements RenteroLibraryLoginEventListener, RenteroLibraryProductSyncEventListener,
            RenteroLibraryPurchaseEventListener, RenteroLibraryTicketSyncEventListener2,
            RenteroLibraryTicketDownloadEventListener, BackendChangeEventListener {

        private Context mContext;
        /**
         * Backend key seen at the previous check. It stays null until the first check, which only
         * records the key.
         */
        private String mLastBackendKey = null;

        public WidgetEventListener(Context context) {
            mContext = context;
        }

        @Override
        public void onBackendChanged(String oldBackendKey, String newBackendKey) {
            ProductsAppWidgetProvider.updateProducts(mContext);
        }

        @Override
        public void onUserLoggedIn() {
            TicketsAppWidgetProvider.updateTickets(mContext);
            checkBackend();
        }

        @Override
        public void onUserLoggedOut() {
            TicketsAppWidgetProvider.updateTickets(mContext);
            checkBackend();
        }

        @Override
        public void onProductSyncFailed(int status) {
            checkBackend();
        }

        @Override
        public void onProductSyncFinished() {
        }

        @Override
        public void onPurchaseFinished(boolean order, boolean topup) {
            if (order) {
                TicketsAppWidgetProvider.updateTickets(mContext);
            }
        }

        @Override
        public void onPurchaseInterrupted() {
            checkBackend();
        }

        @Override
        public void onTicketMetaDownloadStarted(int numberOfTickets) {
        }

        @Override
        public void onTicketMetaDownloadStopped() {
        }

        @Override
        public void onTicketMetaDownloadFinished(List<String> loadedTicketIds) {
            TicketsAppWidgetProvider.updateTickets(mContext);
        }

        @Override
        public void onTicketMetaDownloadFailed(HttpResponseStatus status, List<String> failedTicketIds) {
        }

        @Override
        public void onTicketDownloadStarted(String ticketTicketId) {
        }

        @Override
        public void onTicketDownloadFinished(String ticketTicketId) {
            TicketsAppWidgetProvider.updateTickets(mContext);
        }

        @Override
        public void onTicketDownloadFailed(String ticketId, int status) {
        }

        @Override
        public void onAllTicketDownloadsFinished() {
            // Not used.
        }

        @Override
        public void onTicketSyncFailed(HttpResponseStatus status) {
            // NOP
        }

        @Override
        public void onTicketSyncFinished(boolean dataChanged) {
        }

        @Override
        public void onBackendChangeError(Throwable throwable) {
            // NOP
        }

        private void checkBackend() {
            String currentKey = BackendManager.getActiveBackend().getKey();
            // On a switch from a recorded key to a different one, both widget kinds are rebuilt on
            // all placed widgets through new provider instances, whose update also creates missing
            // rows. The key is recorded afterwards in every case, so one switch triggers one
            // rebuild.
            if (mLastBackendKey != null && !mLastBackendKey.equals(currentKey)) {
                AppWidgetManager am = AppWidgetManager.getInstance(mContext);
                int[] productIds = getWidgetIds(mContext, ProductsAppWidgetProvider.class);
                if (productIds != null) {
                    new ProductsAppWidgetProvider().update(mContext, am, productIds);
                }
                int[] ticketIds = getWidgetIds(mContext, TicketsAppWidgetProvider.class);
                if (ticketIds != null) {
                    new TicketsAppWidgetProvider().update(mContext, am, ticketIds);
                }
            }
            mLastBackendKey = currentKey;
        }
    }
}
