/*
 * Fills the products widget's list rows from stored widget items. On each refresh it loads all
 * items ordered by position when the backend enables the products widget, and an empty list
 * otherwise. Each row gets a title, an optional shrunken and recoloured subtitle, a visible buy
 * button, and a fill-in intent whose extras the products provider decodes on click. The object
 * extra depends on the item type: the favorite id for 2, the personal top-seller id for 3, and the
 * serialized product identifier otherwise.
 */
package de.rendavia.mticket.services.widget;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.widget.AppWidgetData;
import de.rendavia.mticket.model.widget.AppWidgetItem;
import de.rentero.mobile.android.R;

import java.util.Collections;
import java.util.List;

public class ProductsRemoteViewsFactory extends BaseRemoteViewsFactory {

    @SuppressWarnings("unused")
    private static final String TAG = "ProductsRemoteViewsFactory";

    private final AppWidgetItemPeer mDataPeer;
    private List<AppWidgetItem> mData;

    public ProductsRemoteViewsFactory(@NonNull Context context, @NonNull AppWidgetPeer widgetPeer,
            @NonNull AppWidgetData widgetData) {
        super(context, widgetPeer, widgetData);
        mDataPeer = new AppWidgetItemPeer(context);
    }

    @Override
    public void onDataSetChanged() {
        // The base call must run first because it sets the colour span and the size mode that
        // getViewAt uses.
        super.onDataSetChanged();

        if (BackendManager.getActiveBackend().hasFeatureProductsAppWidget()) {
            mData = mDataPeer.queryAll(null, true, "position");
        } else {
            mData = Collections.emptyList();
        }
    }

    @Override
    public int getCount() {
        // mData is set only in onDataSetChanged, so the count relies on a refresh having run
        // first.
        return mData.size();
    }

    @Override
    public RemoteViews getViewAt(final int position) {
        final RemoteViews remViews = super.getViewAt(position);

        // A position past the end of the list returns the bare base row, with no content and no
        // click intent.
        if (mData.size() > position) {
            final AppWidgetItem item = mData.get(position);

            remViews.setTextViewText(R.id.tv_title, item.getTitle());
            if (item.getSubtitle() != null) {
                final SpannableString spanStr = new SpannableString(item.getSubtitle());
                // Both spans cover the whole subtitle: one shrinks it to 78% and the other applies
                // the themed description colour.
                spanStr.setSpan(SPAN_DESC, 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanStr.setSpan(mSpanTextDesc, 0, spanStr.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                remViews.setTextViewText(R.id.tv_description, spanStr);
                remViews.setViewVisibility(R.id.tv_description, View.VISIBLE);
            } else {
                remViews.setViewVisibility(R.id.tv_description, View.GONE);
            }

            // The status views are cleared and hidden and the buy button is shown, since the row
            // layouts come from the base class and ticket rows set these views the other way.
            remViews.setTextViewText(R.id.tv_status, null);
            remViews.setViewVisibility(R.id.tv_status, View.GONE);
            remViews.setViewVisibility(R.id.img_status, View.GONE);
            remViews.setViewVisibility(R.id.btn_buy, View.VISIBLE);

            final Intent fillIntent = new Intent();

            fillIntent.putExtra(ProductsAppWidgetProvider.EXTRA_ITEM_TYPE, item.getType());

            // Type values match onItemClick in the products provider; every other type, including
            // 1, sends the product identifier.
            if (item.getType() == 2) {
                fillIntent.putExtra(ProductsAppWidgetProvider.EXTRA_OBJECT_ID,
                        item.getFavoriteId());
            } else if (item.getType() == 3) {
                fillIntent.putExtra(ProductsAppWidgetProvider.EXTRA_OBJECT_ID,
                        item.getPersonalTopSellerId());
            } else {
                fillIntent.putExtra(ProductsAppWidgetProvider.EXTRA_OBJECT_IDENTIFIER,
                        item.getProductIdentifier().getSerializedJsonString());
            }

            fillIntent.putExtra(ProductsAppWidgetProvider.EXTRA_DATA, item.getDataString());

            // On a tap, the widget framework merges these extras into the list's pending intent
            // template.
            remViews.setOnClickFillInIntent(R.id.rentero_widget_listrow, fillIntent);
        }

        return remViews;
    }

}
