package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import app.manifest.dialog.SecondaryCallback;
import app.manifest.dialog.PageActions;
import app.manifest.dialog.StateChangeListener;
import app.manifest.dialog.ProductListener;
import app.manifest.dialog.ResultListener;
import app.http2.HttpResponseStatus;
import app.prefs.SharedPrefs;
import app.util3.BackendChangeHelper;
import app.util3.BackendChangeListener;
import app.widget.model.AppWidgetConfig;

import de.rendavia.mticket.R;
import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl;
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapperImpl;
import de.rendavia.mticket.peer.ticket.TicketRepositoryWrapperImpl;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

import rentero.internal.RenteroLibraryInternal;

/**
 * Shared AppWidgetProvider base for the item and ticket widgets. Each widget's size and type live
 * in an AppWidgetTable, whose rows are created on demand. buildRemoteViews turns a configuration
 * into a list layout whose rows come from a remote views service keyed by widget id. onReceive
 * handles boot, locale, reload and item-click broadcasts before handing the intent to the
 * framework. WidgetUpdateListener, added through registerListeners, refreshes widgets when library
 * or backend events fire, and subclasses supply the widget type, the reload PendingIntent and the
 * click handling.
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {
    /**
     * Created lazily by getTable and kept only for the life of this provider instance.
     */
    private AppWidgetTable table;

    /**
     * A single object implements every listener interface, so registerListeners can add the same
     * instance to each list. Several callbacks are empty; each of the others refreshes ticket
     * widgets, refreshes item widgets, or runs the backend-change check.
     */
    private static final class WidgetUpdateListener implements SecondaryCallback, PageActions, StateChangeListener, ProductListener, ResultListener, BackendChangeListener {
        private Context context;
        /**
         * Identifier of the active backend seen on the last refreshGlobalWidgets call; it is null
         * until that method first runs.
         */
        private String lastState = null;

        public WidgetUpdateListener(Context context) {
            this.context = context;
        }

        @Override
        public void notifyPrimary() {
            TicketWidgetProvider.refreshTicketWidgets(context);
            refreshGlobalWidgets();
        }

        @Override
        public void onProductsChanged() {
            ItemWidgetProvider.refreshItemWidgets(context);
        }

        @Override
        public void notifySecondary() {
            TicketWidgetProvider.refreshTicketWidgets(context);
            refreshGlobalWidgets();
        }

        @Override
        public void onStateChanged(boolean isLoggedIn, boolean isActivated) {
            // Only a logged-in state triggers a refresh; a logged-out state leaves the ticket
            // widgets as they are.
            if (isLoggedIn) {
                TicketWidgetProvider.refreshTicketWidgets(context);
            }
        }

        @Override
        public void refresh() {
        }

        // Rebuilds all widgets once the active backend has changed.
        private void refreshGlobalWidgets() {
            String currentState = BackendRegistry.requireActiveBackend().getIdentifier();

            // The first call only records the identifier, because lastState is still null. Later
            // calls fully rebuild both widget kinds through updateWidgets when the identifier
            // differs, for example after switching from backend A to backend B.
            if (lastState != null && !lastState.equals(currentState)) {
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                int[] globalWidgetIds = getWidgetIds(context, ItemWidgetProvider.class);
                if (globalWidgetIds != null) {
                    (new ItemWidgetProvider()).updateWidgets(context, widgetManager, globalWidgetIds);
                }
                int[] ticketWidgetIds = getWidgetIds(context, TicketWidgetProvider.class);
                if (ticketWidgetIds != null) {
                    (new TicketWidgetProvider()).updateWidgets(context, widgetManager, ticketWidgetIds);
                }
            }

            lastState = currentState;
        }

        @Override
        public void clearSelection() {
            refreshGlobalWidgets();
        }

        @Override
        public void onNameChanged(String name) {
        }

        @Override
        public void onNumberChanged(String number) {
            TicketWidgetProvider.refreshTicketWidgets(context);
        }

        @Override
        public void onRequestChanged(String request) {
        }

        @Override
        public void onDismiss() {
            TicketWidgetProvider.refreshTicketWidgets(context);
        }

        @Override
        public void onRefresh2() {
        }

        @Override
        public void onCleared() {
        }

        @Override
        public void onLoad() {
        }

        @Override
        public void onFailure(Throwable error) {
        }

        @Override
        public void onError(HttpResponseStatus status) {
        }
    }

    private AppWidgetTable getTable(Context context) {
        AppWidgetTable table = this.table;
        if (table == null) {
            table = new AppWidgetTable(context);
            this.table = table;
        }
        return table;
    }

    protected static int[] getWidgetIds(Context context, Class<? extends BaseWidgetProvider> provider) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context, provider);
        return mgr.getAppWidgetIds(cn);
    }

    /**
     * Each call creates and adds another listener, so a second call would make every event refresh
     * the widgets twice; call it once per process.
     */
    public static void registerListeners(Context context) {
        WidgetUpdateListener impl = new WidgetUpdateListener(context);
        RenteroLibraryInternal.addSessionListener(impl);
        RenteroLibraryInternal.addSyncListener(impl);
        RenteroLibraryInternal.addConfigListener(impl);
        RenteroLibraryInternal.addTicketSyncListener(impl);
        RenteroLibraryInternal.addPurchaseListener(impl);
        BackendChangeHelper.getListeners().add(impl);
    }

    protected abstract PendingIntent getUpdatePendingIntent(Context context);

    public final RemoteViews buildRemoteViews(Context context, AppWidgetConfig widget) {
        // When the active backend enables neither product nor ticket widgets, a fixed placeholder
        // layout replaces the list, whichever subclass is building it.
        if (!BackendRegistry.requireActiveBackend().isProductWidgetEnabled() && !BackendRegistry.requireActiveBackend().isTicketWidgetEnabled()) {
            return new RemoteViews(context.getPackageName(), 2131624112);
        }
        return buildWidgetViews(context, widget);
    }

    public abstract int getWidgetType();

    protected RemoteViews buildWidgetViews(Context context, AppWidgetConfig widget) {
        int widgetId = widget.getWidgetId();
        RemoteViews views = new RemoteViews(context.getPackageName(), 2131624110);

        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(context, "de.rendavia.mticket.services.widget.AppWidgetListService");
        // The widget id is carried under WidgetService.EXTRA_WIDGET_ID, the key that
        // WidgetService.onGetViewFactory reads to choose and configure a factory.
        serviceIntent.putExtra(WidgetService.EXTRA_WIDGET_ID, widgetId);
        // a distinct data uri per widget keeps the service intents apart
        serviceIntent.setData(Uri.parse("content://rentero.de/widget/" + widgetId));

        views.setRemoteAdapter(R.id.tensor_widget_base__list, serviceIntent);
        views.setEmptyView(R.id.tensor_widget_base__list, R.id.tensor_widget_base__list_nodata);

        Intent itemClickIntent = new Intent(context, getClass());
        itemClickIntent.setAction("ACTION_WIDGET_LIST_ITEM_CLICK");
        int pendingIntentFlags = 167772162;
        // ORing the widget type into a fixed base gives each subclass its own request code for the
        // click template. The fill-in intents set by the row factories are merged into it, and the
        // resulting broadcast reaches onReceive as ACTION_WIDGET_LIST_ITEM_CLICK.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, getWidgetType() | 0xE0530000, itemClickIntent, pendingIntentFlags);
        views.setPendingIntentTemplate(R.id.tensor_widget_base__list, pendingIntent);

        int width = widget.getWidth();
        // The header text is blank only for a known width under 250. An unknown width of -1 falls
        // to the else branch and shows the text, matching size class 3 for -1.
        if (width >= 0 && width < 250) {
            views.setTextViewText(R.id.tensor_widget_base__header_reduced_cards, "");
        } else {
            views.setTextViewText(R.id.tensor_widget_base__header_reduced_cards,
                    context.getText(2132017909));
        }

        // For TicketWidgetProvider this PendingIntent broadcasts ACTION_RELOAD_TICKETS, which
        // onReceive turns into a list refresh.
        views.setOnClickPendingIntent(R.id.tensor_widget_base__reload_button, getUpdatePendingIntent(context));
        return views;
    }

    protected abstract void handleItemClick(Context context, Intent intent);

    public final void updateWidgets(Context context, AppWidgetManager widgetManager, int[] widgetIds) {
        AppWidgetTable table = getTable(context);
        for (int widgetId : widgetIds) {
            // A widget without a stored row gets one with width and height -1, meaning unknown,
            // and this provider's type, so later size changes and WidgetService find a row.
            AppWidgetConfig widget = table.getWidget(widgetId);
            if (widget == null) {
                widget = new AppWidgetConfig(widgetId, -1, -1, getWidgetType());
                table.save(widget);
            }
            RemoteViews views = buildRemoteViews(context, widget);
            widgetManager.updateAppWidget(widget.getWidgetId(), views);
        }
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager widgetManager, int appWidgetId, Bundle newOptions) {
        // A missing option reads as -1, and nothing is saved or redrawn unless both width and
        // height are present.
        int width = newOptions.getInt("appWidgetMaxWidth", -1);
        int height = newOptions.getInt("appWidgetMaxHeight", -1);
        if (width != -1 && height != -1) {
            AppWidgetTable table = getTable(context);
            AppWidgetConfig widget = table.getWidget(appWidgetId);
            int oldWidth = -1;
            if (widget != null) {
                oldWidth = widget.getWidth();
                // An unchanged size returns before anything is saved or redrawn.
                if (width == oldWidth && height == widget.getHeight()) {
                    return;
                }
            }
            if (widget == null) {
                widget = new AppWidgetConfig(appWidgetId, width, height, getWidgetType());
            } else {
                widget.setWidth(width);
                widget.setHeight(height);
            }
            table.save(widget);

            // rebuild the layout only when the widget crosses the narrow-width threshold
            if (oldWidth < 0 ||
                (oldWidth < 250) != (width < 250)) {
                widgetManager.updateAppWidget(appWidgetId, buildRemoteViews(context, widget));
            }
            // The list data reloads only when the size class changes. Going from 200 to 300
            // crosses 250, so the header is rebuilt and the class moves from 1 to 2. Going from
            // 260 to 340 only saves the size. With no old row, oldWidth -1 counts as class 3, so a
            // first width of 400 rebuilds the layout without reloading the data, while a first
            // width of 300 does both.
            if (BaseWidgetFactory.getSizeClass(width) != BaseWidgetFactory.getSizeClass(oldWidth)) {
                widgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.tensor_widget_base__list);
            }
        }
    }

    @Override
    public final void onDeleted(Context context, int[] widgetIds) {
        super.onDeleted(context, widgetIds);
        AppWidgetTable table = getTable(context);
        // Only the rows of the deleted widgets are removed, and an empty array deletes nothing.
        table.deleteWidgets(widgetIds, false);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The library is initialized on every broadcast before any branch touches repositories,
        // preferences or sync.
        RenteroLibraryInternal.initialize(context);
        String action = intent.getAction();

        if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
            SharedPrefs.remove(context, MobileShopPrefKey.WIDGET_UPDATE_UPTIME);
            ItemWidgetProvider.refreshItemWidgets(context);
            TicketWidgetProvider.refreshTicketWidgets(context);
        } else if ("android.intent.action.LOCALE_CHANGED".equals(action)) {
            // On a locale change, cached tickets and logged-in ticket metadata are wiped and the
            // last sync marker is cleared before a new ticket sync starts, but only when at least
            // one ticket widget exists. The product branch below does the same for the manifest
            // when item widgets exist.
            if (getWidgetIds(context, TicketWidgetProvider.class).length > 0) {
                TicketRepositoryWrapperImpl ticketRepo = new TicketRepositoryWrapperImpl(context);
                ticketRepo.deleteAll();

                TicketMetaRepositoryWrapperImpl metaRepo = new TicketMetaRepositoryWrapperImpl(context);
                metaRepo.deleteAllLoggedIn();

                SharedPrefs.remove(context, MobileShopPrefKey.LAST_TICKET_SYNC);
                RenteroLibraryInternal.syncTickets(context, true, true, false);
            }
            if (getWidgetIds(context, ItemWidgetProvider.class).length > 0) {
                ProductRepositoryWrapperImpl productRepo = new ProductRepositoryWrapperImpl(context);
                productRepo.deleteAll();

                SharedPrefs.remove(context, MobileShopPrefKey.LAST_MANIFEST_SYNC);
                RenteroLibraryInternal.syncManifest(context, true, false);
            }
        } else if (ItemWidgetProvider.ACTION_RELOAD_ITEMS.equals(action)) {
            ItemWidgetProvider.refreshItemWidgets(context);
        } else if (TicketWidgetProvider.ACTION_RELOAD_TICKETS.equals(intent.getAction())) {
            TicketWidgetProvider.refreshTicketWidgets(context);
        } else if ("ACTION_WIDGET_LIST_ITEM_CLICK".equals(action)) {
            handleItemClick(context, intent);
        }
        // Running super.onReceive last lets the framework still dispatch the standard widget
        // broadcasts to onUpdate, onDeleted, onRestored and onAppWidgetOptionsChanged after the
        // custom handling.
        super.onReceive(context, intent);
    }

    // Drops stored configurations of all widgets that are not among the restored ones.
    @Override
    public final void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        AppWidgetTable table = getTable(context);
        // Rows are not carried over from old ids to new ones; restored widgets get fresh default
        // rows later from updateWidgets or WidgetService.
        table.deleteWidgets(newWidgetIds, true);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager widgetManager, int[] widgetIds) {
        updateWidgets(context, widgetManager, widgetIds);
    }
}
