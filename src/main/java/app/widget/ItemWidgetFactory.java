package app.widget;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.widget.RemoteViews;

import app.widget.model.AppWidgetConfig;
import app.widget.model.WidgetItem;

import de.rendavia.mticket.R;
import de.rendavia.mticket.backend.BackendRegistry;

import java.util.Collections;
import java.util.List;

/**
 * Supplies the rows of an item widget from WidgetItemTable. onDataSetChanged loads every stored
 * item when the active backend enables product widgets, and an empty list otherwise. getViewAt
 * fills the base row with the title, a styled subtitle and a fill-in intent carrying the item's
 * type, identifier and data, which reaches the provider's item-click handling.
 */
public final class ItemWidgetFactory extends BaseWidgetFactory {
    private List<WidgetItem> items;
    private final WidgetItemTable itemTable;

    public ItemWidgetFactory(Context context, AppWidgetTable appWidgetTable, AppWidgetConfig widget) {
        super(context, appWidgetTable, widget);
        this.itemTable = new WidgetItemTable(context);
    }

    @Override
    public int getCount() {
        // Relies on onDataSetChanged having assigned items before the first count.
        return items.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews remoteViews = super.getViewAt(position);
        // A position at or beyond the list size returns the base row without any content.
        if (items.size() > position) {
            WidgetItem widgetItem = items.get(position);
            remoteViews.setTextViewText(R.id.widget__item_title, widgetItem.getTitle());

            CharSequence subtitle = widgetItem.getSubtitle();
            if (subtitle != null) {
                SpannableString ss = new SpannableString(subtitle);
                // The subtitle is shrunk by the shared 0.78 size span and coloured with the
                // secondary text colour prepared in onDataSetChanged; its visibility depends on
                // whether a subtitle exists.
                ss.setSpan(SMALL_SIZE_SPAN, 0, ss.length(), 33);
                ss.setSpan(foregroundSpan, 0, ss.length(), 33);
                remoteViews.setTextViewText(R.id.widget__item_subtitle, ss);
                remoteViews.setViewVisibility(R.id.widget__item_subtitle, 0);
            } else {
                remoteViews.setViewVisibility(R.id.widget__item_subtitle, 8);
            }

            // The price text is cleared and its view hidden, so item rows never show a price.
            remoteViews.setTextViewText(R.id.widget__item_price_airtime, null);
            remoteViews.setViewVisibility(R.id.widget__item_price_airtime, 8);

            remoteViews.setViewVisibility(R.id.widget_loading__container, View.GONE);
            remoteViews.setViewVisibility(R.id.widget__item_background, View.VISIBLE);

            Intent fillInIntent = new Intent();
            fillInIntent.putExtra(ItemWidgetProvider.EXTRA_TYPE, widgetItem.getType());

            // The identifier extra follows the same type rule as WidgetItemTable.fillValues: a
            // long for type 2, an int for type 3, and the object key's value under a separate
            // extra for any other type.
            if (widgetItem.getType() == 2) {
                fillInIntent.putExtra(ItemWidgetProvider.EXTRA_OBJECT_ID, widgetItem.getObjectIdLong());
            } else if (widgetItem.getType() == 3) {
                fillInIntent.putExtra(ItemWidgetProvider.EXTRA_OBJECT_ID, widgetItem.getObjectIdInt());
            } else {
                fillInIntent.putExtra(ItemWidgetProvider.EXTRA_OBJECT_KEY, widgetItem.getObjectKey().getValue());
            }

            fillInIntent.putExtra(ItemWidgetProvider.EXTRA_DATA, widgetItem.getData());
            remoteViews.setOnClickFillInIntent(R.id.widget__item_click_space, fillInIntent);
        }
        return remoteViews;
    }

    @Override
    public void onDataSetChanged() {
        super.onDataSetChanged();
        if (BackendRegistry.requireActiveBackend().isProductWidgetEnabled()) {
            items = itemTable.loadAll();
        } else {
            items = Collections.emptyList();
        }
    }
}
