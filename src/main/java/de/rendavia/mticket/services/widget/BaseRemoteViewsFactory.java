/*
 * Supplies the shared row behaviour for widget list factories. On each refresh it reloads the
 * widget's stored record by id, turns the theme's description colour into a span, and derives a
 * size mode from the stored width. getViewAt then picks one of three row layouts from that mode
 * and applies a themed button background, and subclasses fill in the row content. onDataSetChanged
 * must run before rows are built, because the colour span and the size mode are set only there.
 */
package de.rendavia.mticket.services.widget;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.annotation.NonNull;

import de.rendavia.mticket.helper.EosViewUtils;
import de.rendavia.mticket.model.widget.AppWidgetData;
import de.rentero.mobile.android.R;

public abstract class BaseRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private static final String TAG = "BaseRemoteViewsFactory";

    /**
     * Shared span that subclasses apply to description text, shrinking it to 78% of the base text
     * size.
     */
    public static final RelativeSizeSpan SPAN_DESC = new RelativeSizeSpan(0.78f);

    /**
     * Width limits in dp that split widths into the three size modes; see getSizeMode.
     */
    private static final int WIDTH_LARGE_DP = 350;
    private static final int WIDTH_MEDIUM_DP = 250;

    static final int SIZE_SMALL = 1;
    static final int SIZE_MEDIUM = 2;
    static final int SIZE_LARGE = 3;

    /**
     * Set only in onDataSetChanged; before that it is 0, which getViewAt treats like SIZE_SMALL.
     */
    int mSizeMode;

    final Context mContext;
    ForegroundColorSpan mSpanTextDesc;
    private final AppWidgetPeer mWidgetPeer;
    private final int mWidgetId;
    private AppWidgetData mWidgetData;

    public BaseRemoteViewsFactory(@NonNull Context context, @NonNull AppWidgetPeer widgetPeer,
            @NonNull AppWidgetData widgetData) {
        mContext = context;
        mWidgetId = widgetData.getWidgetId();
        mWidgetPeer = widgetPeer;
        mWidgetData = widgetData;
    }

    @Override
    public void onCreate() {
        // nop
    }

    @Override
    public void onDataSetChanged() {
        // Replaces the record passed to the constructor with the latest stored one, so a changed
        // widget width takes effect; the widget id stays fixed.
        mWidgetData = mWidgetPeer.queryById(mWidgetId);

        final int tBlack =
                EosViewUtils.getThemeColor(mContext, R.attr.eos_ms_rentero_text_color_description);
        mSpanTextDesc = new ForegroundColorSpan(tBlack);

        mSizeMode = getSizeMode(mWidgetData.getWidth());
    }

    @Override
    public void onDestroy() {
        // nop
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Modes 1 and 2 get the medium layout and mode 3 the full one; the next check then narrows
        // mode 1 to the small layout.
        int listRowWidget = mSizeMode <= SIZE_MEDIUM
                ? R.layout.eos_ms_rentero_row_widget_medium : R.layout.eos_ms_rentero_row_widget;

        if (mSizeMode <= SIZE_SMALL) {
            listRowWidget = R.layout.eos_ms_rentero_row_widget_small;
        }

        final RemoteViews remViews =
                new RemoteViews(mContext.getPackageName(), listRowWidget);

        final int backgroundRes =
                EosViewUtils.getThemeResourceId(mContext, R.attr.eos_ms_rentero_widget_button_background);
        // A result of 0 means the theme gave no resource, so the layout keeps its own button
        // background.
        if (backgroundRes != 0) {
            remViews.setInt(R.id.btn_buy, "setBackgroundResource", backgroundRes);
        }

        return remViews;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Subclasses that add row layouts add to this count, as the ticket factory does for its
        // login row.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Example: 300 dp gives SIZE_MEDIUM, 200 dp gives SIZE_SMALL, and 350 dp or more gives
     * SIZE_LARGE; a negative width also falls through to SIZE_LARGE.
     */
    public static int getSizeMode(int widthDp) {
        if (widthDp < WIDTH_LARGE_DP && widthDp >= 0) {
            if (widthDp < WIDTH_MEDIUM_DP) {
                return SIZE_SMALL;
            }
            return SIZE_MEDIUM;
        }
        return SIZE_LARGE;
    }

}
