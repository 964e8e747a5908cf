/*
 * Hands each app widget's list a RemoteViewsFactory that matches the widget's kind. The widget id
 * arrives as an intent extra. Its type comes from the stored AppWidgetData row, or, when no row
 * exists yet, from the class name of the widget's provider; in that case a row with unknown size
 * is inserted so later lookups find it. Tickets widgets get a TicketsRemoteViewsFactory and
 * products widgets a ProductsRemoteViewsFactory, both sharing this service's AppWidgetPeer.
 */
package de.rendavia.mticket.services.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViewsService;

import de.rendavia.mticket.internal.RenteroLibraryInternal;
import de.rendavia.mticket.model.widget.AppWidgetData;

/**
 * Service providing the app widget's remote views.
 */
public class AppWidgetListService extends RemoteViewsService {

    private static final String TAG = "AppWidgetListService";

    /**
     * The key is prefixed with this class's name, which keeps it apart from extras of other
     * components.
     */
    public static final String EXTRA_WIDGET_ID = AppWidgetListService.class.getName() + ".WIDGET_ID";


    private AppWidgetPeer mWidgetPeer;


    @Override
    public void onCreate() {
        super.onCreate();
        RenteroLibraryInternal.init(this);
        // One peer is created per service instance and passed on to every factory this service
        // builds.
        mWidgetPeer = new AppWidgetPeer(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        int widgetId = intent.getIntExtra(EXTRA_WIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        int widgetType;

        AppWidgetData widgetData = mWidgetPeer.queryById(widgetId);
        if (widgetData == null) {
            ComponentName provider = AppWidgetManager.getInstance(this).getAppWidgetInfo(widgetId).provider;
            if (provider != null) {
                widgetType = getTypeFromProvider(widgetId, provider);
            } else {
                throw new IllegalArgumentException("onGetViewFactory: missing provider: id=" + widgetId);
            }
            // A width and height of -1 mark the size as unknown until onAppWidgetOptionsChanged
            // stores real values.
            widgetData = new AppWidgetData(widgetId, -1, -1, widgetType);
            mWidgetPeer.insert(widgetData);
        } else {
            widgetType = widgetData.getType();
        }

        return choseFactory(widgetId, widgetData, widgetType);
    }

    private RemoteViewsFactory choseFactory(int widgetId, AppWidgetData widgetData, int widgetType) {
        RemoteViewsFactory result;
        switch (widgetType) {
            case BaseAppWidgetProvider.TYPE_PRODUCTS:
                result = new ProductsRemoteViewsFactory(getApplicationContext(), mWidgetPeer, widgetData);
                break;

            case BaseAppWidgetProvider.TYPE_TICKETS:
                result = new TicketsRemoteViewsFactory(getApplicationContext(), mWidgetPeer, widgetData);
                break;

            default:
                // Any type other than the two known ones, for example a stored row with type 0,
                // ends in an exception instead of a factory.
                throw new IllegalArgumentException("onGetViewFactory: invalid widget type: id=" + widgetId + " type=" + widgetType);

        }
        return result;
    }

    private int getTypeFromProvider(int widgetId, ComponentName provider) {
        int widgetType;
        // Matching uses the provider's fully qualified class name, so a subclass or any other
        // provider class maps to no type and throws.
        if (ProductsAppWidgetProvider.class.getName().equals(provider.getClassName())) {
            widgetType = BaseAppWidgetProvider.TYPE_PRODUCTS;
        } else if (TicketsAppWidgetProvider.class.getName().equals(provider.getClassName())) {
            widgetType = BaseAppWidgetProvider.TYPE_TICKETS;
        } else {
            throw new IllegalArgumentException("onGetViewFactory: unknown provider: id=" + widgetId + " provider=" + provider);
        }
        return widgetType;
    }
}
