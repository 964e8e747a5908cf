/*
 * Handles the products home-screen widget. It turns the fill-in extras written by the products row
 * factory back into a navigation intent when a row is tapped, and it triggers list refreshes and
 * background update work. updateProducts schedules the update worker only when at least one widget
 * of this provider exists and the active backend enables the feature. onEnabled refreshes the list
 * before scheduling that work. The broadcast pending intent carries the update action and widget
 * type 2, the value that getType also returns.
 */
package de.rendavia.mticket.services.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import de.rendavia.mticket.RenteroIntentBuilder;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.widget.AppWidgetData;
import de.rentero.mobile.android.R;

public class ProductsAppWidgetProvider extends BaseAppWidgetProvider {

    @SuppressWarnings("unused")
    private static final String TAG = "ProductsAppWidgetProvider";

    /**
     * Action and extra keys are prefixed with the class name so they stay distinct from other
     * intent keys; the products row factory writes the EXTRA_ keys.
     */
    public static final String ACTION_UPDATE_WIDGET =
            ProductsAppWidgetProvider.class.getName() + ".UPDATE_WIDGET";

    public static final String EXTRA_ITEM_TYPE =
            ProductsAppWidgetProvider.class.getName() + ".ITEM_TYPE";

    public static final String EXTRA_OBJECT_IDENTIFIER =
            ProductsAppWidgetProvider.class.getName() + ".OBJECT_IDENTIFIER";

    public static final String EXTRA_OBJECT_ID =
            ProductsAppWidgetProvider.class.getName() + ".OBJECT_ID";

    public static final String EXTRA_DATA =
            ProductsAppWidgetProvider.class.getName() + ".DATA";

    /**
     * Returns true only when work was scheduled, and false when no widget is placed or the backend
     * feature is off.
     */
    public static boolean updateProducts(final Context context) {
        final int[] ids = getWidgetIds(context,
                ProductsAppWidgetProvider.class);
        if (ids.length <= 0) {
            return false;
        }

        if (!BackendManager.getActiveBackend().hasFeatureProductsAppWidget()) {
            return false;
        }

        ProductsWidgetUpdateWorker.Companion.scheduleWork(context);
        return true;
    }

    @Override
    protected void onItemClick(final Context context, final Intent intent) {
        // -1 is the fallback when the type extra is missing; it reaches the default branch, which
        // returns without starting anything.
        final int type = intent.getIntExtra(EXTRA_ITEM_TYPE, -1);
        final String identifierString = intent.getStringExtra(EXTRA_OBJECT_IDENTIFIER);
        // Parses the serialized product identifier; only the type 1 branch uses the result.
        final ProductIdentifier identifier =
                GsonUtils.getGson().fromJson(identifierString, ProductIdentifier.class);
        final long objectId = intent.getLongExtra(EXTRA_OBJECT_ID, -1);
        final String dataString = intent.getStringExtra(EXTRA_DATA);

        final RenteroIntentBuilder ib = new RenteroIntentBuilder();

        // Type values match those the row factory writes: 2 for a favorite, 3 for a personal top
        // seller, 1 for a product.
        switch (type) {
            case 2:
                ib.privShowWidgetFavorite(objectId, dataString);
                break;

            case 3:
                // The object id is read as a long, but the top-seller path takes an int, so it is
                // narrowed here.
                ib.privShowWidgetPersonalTopSeller((int) objectId, dataString);
                break;

            case 1:
                ib.privShowProduct(identifier, null, "widget");
                break;

            default:
                return;
        }

        final Intent clicked = ib.create(context);
        // NEW_TASK is required because the activity is started from a receiver context rather than
        // from an activity.
        clicked.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(clicked);
    }

    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);
        refreshProductsList(context);
        updateProducts(context);
    }

    @Override
    protected RemoteViews onCreateViews(final Context context, final AppWidgetData data) {
        final RemoteViews views = super.onCreateViews(context, data);
        views.setTextViewText(R.id.rentero_tv_empty,
                context.getText(R.string.eos_ms_rentero_widget_empty_products));
        return views;
    }

    @Override
    public int getType() {
        return 2;
    }

    public static void refreshProductsList(Context context) {
        refreshList(context, ProductsAppWidgetProvider.class);
    }

    @Override
    protected PendingIntent createPendingIntentForBroadcast(final Context context) {
        final Intent intent = new Intent(context, ProductsAppWidgetProvider.class);
        intent.putExtra(ProductsWidgetUpdateWorker.getWidgetType(), 2);
        intent.setAction(ProductsAppWidgetProvider.ACTION_UPDATE_WIDGET);
        // A fixed request code keeps this PendingIntent separate from the tickets widget's, which
        // uses the next lower value; FLAG_UPDATE_CURRENT replaces the extras of an existing match.
        return PendingIntent.getBroadcast(context, -531496958,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

}
