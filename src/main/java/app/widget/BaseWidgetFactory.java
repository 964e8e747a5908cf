package app.widget;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.util3.ColorResolver;
import app.widget.model.AppWidgetConfig;

import de.rendavia.mticket.R;

/**
 * Base for the list factories behind the collection widgets. onDataSetChanged rereads the widget's
 * stored configuration, prepares a secondary-text colour span and derives a size class from the
 * stored width. getViewAt uses that size class to pick one of three row layouts and to apply a
 * themed item background. Subclasses fill the rows with data and reuse foregroundSpan and
 * SMALL_SIZE_SPAN for styling.
 */
public abstract class BaseWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    final Context context;

    ForegroundColorSpan foregroundSpan;

    final private int widgetId;
    /**
     * Size class 1 to 3 from getSizeClass; it is set in onDataSetChanged and read by getViewAt, so
     * it stays 0, and picks the narrowest layout, until the first data refresh.
     */
    int sizeClass;

    private final AppWidgetTable table;
    private AppWidgetConfig widget;

    public BaseWidgetFactory(Context context, AppWidgetTable table, AppWidgetConfig widget) {
        this.context = context;
        this.widgetId = widget.getWidgetId();
        this.table = table;
        this.widget = widget;
    }

    @Override
    public final void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // The row is reloaded by id on each refresh because onAppWidgetOptionsChanged may have
        // saved a new width since this factory was created.
        widget = table.getWidget(widgetId);

        int secondaryTextColor = ColorResolver.resolveColor(2130969524, context);
        this.foregroundSpan = new ForegroundColorSpan(secondaryTextColor);
        this.sizeClass = getSizeClass(widget.getWidth());
    }

    /** Maps a widget width to 1 (narrow), 2 (medium) or 3 (wide or unknown). */
    public static int getSizeClass(int widgetWidth) {
        // Worked values: -1 and 350 give 3, 249 gives 1, and 250 and 349 give 2; the negative case
        // covers the -1 width stored before any size is known.
        if (widgetWidth < 0 || widgetWidth >= 350) {
            return 3;
        }
        return widgetWidth < 250 ? 1 : 2;
    }

    public static final RelativeSizeSpan SMALL_SIZE_SPAN = new RelativeSizeSpan(0.78f);

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        int layoutId;
        int i = this.sizeClass;

        if (i <= 1) {
            layoutId = 2131624097;
        } else if (i <= 2) {
            layoutId = 2131624096;
        } else {
            layoutId = 2131624094;
        }

        Context context = this.context;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        int selectableItemBackgroundResId = 0;

        Theme theme = context.getTheme();
        int[] attrs = new int[]{2130969552};
        // If the attribute lookup throws, the error is logged and the resource id stays 0, so the
        // row keeps its layout's own background; the array is recycled either way.
        TypedArray array = theme.obtainStyledAttributes(ColorResolver.getThemeResId(context), attrs);
        try {
            selectableItemBackgroundResId = array.getResourceId(0, 0);
        } catch (Exception e) {
            Log.e("EosViewUtils", "getThemeDrawable() error at attr_name: "
                    + context.getResources().getResourceName(2130969552)
                    + " (id: 2130969552)");
        } finally {
            array.recycle();
        }

        if (selectableItemBackgroundResId != 0) {
            remoteViews.setInt(R.id.widget__item_background, "setBackgroundResource", selectableItemBackgroundResId);
        }

        return remoteViews;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final void onDestroy() {
    }
}
