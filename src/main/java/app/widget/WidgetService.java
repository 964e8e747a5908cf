package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.model.AppWidgetConfig;

import rentero.internal.RenteroLibraryInternal;

/**
 * Remote views service that gives each collection widget its list factory. The widget id comes
 * from the intent extra, and the stored AppWidgetConfig decides the type: type 1 yields a
 * TicketWidgetFactory and type 2 an ItemWidgetFactory, both sharing this service's AppWidgetTable
 * and built with the application context.
 */
public final class WidgetService extends RemoteViewsService {
    private AppWidgetTable table;
    public static final String EXTRA_WIDGET_ID =
            WidgetService.class.getName() + ".WIDGET_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        // The library is initialized before the table is created and before any factory runs.
        RenteroLibraryInternal.initialize(this);
        table = new AppWidgetTable(this);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        int widgetId = intent.getIntExtra(EXTRA_WIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        AppWidgetConfig widget = table.getWidget(widgetId);

        int widgetType;
        // A widget with no stored row has its type derived from its provider class and gets a
        // default row with the unknown size -1, so later calls and size changes find it.
        if (widget == null) {
            ComponentName provider = AppWidgetManager.getInstance(this).getAppWidgetInfo(widgetId).provider;
            if (provider == null) {
                throw new IllegalArgumentException("onGetViewFactory: missing provider: id=" + widgetId);
            }
            if (ItemWidgetProvider.class.getName().equals(provider.getClassName())) {
                widgetType = 2;
            } else if (TicketWidgetProvider.class.getName().equals(provider.getClassName())) {
                widgetType = 1;
            } else {
                throw new IllegalArgumentException("onGetViewFactory: unknown provider: id=" + widgetId + " provider=" + provider);
            }

            widget = new AppWidgetConfig(widgetId, -1, -1, widgetType);
            table.save(widget);
        } else {
            widgetType = widget.getType();
        }

        if (widgetType == 1) {
            return new TicketWidgetFactory(getApplicationContext(), table, widget);
        } else if (widgetType == 2) {
            return new ItemWidgetFactory(getApplicationContext(), table, widget);
        } else {
            // Any other stored type throws instead of returning a factory.
            throw new IllegalArgumentException("onGetViewFactory: invalid widget type: id=" + widgetId + " type=" + widgetType);
        }
    }
}
