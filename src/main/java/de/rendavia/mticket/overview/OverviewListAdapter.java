/*
 * Shows up to ten overview rows in a ListView. Unexpired ticket metadata comes first, then widget
 * product items. `reload` fills both lists when the active backend has the overview-list feature,
 * and empties them otherwise. `getCount` and `getItem` treat the two lists as one sequence.
 * `getView` draws a ticket row with a countdown and a progress circle from `TicketWidgetVisual`,
 * or a product row with a price and a buy button. It uses network time rather than the device
 * clock for every validity calculation.
 */
package de.rendavia.mticket.overview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.NetworkTimeUtils;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.helper.EosViewUtils;
import de.rendavia.mticket.helper.SpanUtils;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.widget.AppWidgetItem;
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapper;
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapperImpl;
import de.rendavia.mticket.services.widget.AppWidgetItemPeer;
import de.rendavia.mticket.services.widget.BaseRemoteViewsFactory;
import de.rentero.mobile.android.R;

import java.util.Collections;
import java.util.List;

public class OverviewListAdapter extends BaseAdapter {

    private static final String TAG = "OverviewListAdapter";
    /**
     * Upper bound on visible rows, applied in getCount to the combined ticket and item count.
     */
    private static final int MAX_COUNT = 10;

    private final AppWidgetItemPeer mDataPeer;
    private final TicketMetaRepositoryWrapper mMetaWrapper;

    /**
     * Both lists start as empty lists rather than null, so getCount, getItem and hasTickets work
     * before the first reload.
     */
    private List<BaseTicketMeta> mMetas = Collections.emptyList();
    private List<AppWidgetItem> mItems = Collections.emptyList();
    /**
     * Created in large mode, so progress bitmaps use the large circle dimension.
     */
    private final TicketWidgetVisual mVisual;
    private final Context mContext;

    // To be used on the main thread
    private final SpannableStringBuilder mSpanBuilder = new SpannableStringBuilder();
    /**
     * One span instance built from the theme's description color and attached to every description
     * text in getView.
     */
    private final ForegroundColorSpan mSpanTextDesc;
    private final NetworkTimeUtils mNetworkTimeUtils;

    public OverviewListAdapter(Context context) {
        mContext = context;
        mDataPeer = new AppWidgetItemPeer(mContext);
        mMetaWrapper = new TicketMetaRepositoryWrapperImpl(mContext);

        mVisual = new TicketWidgetVisual(context, true);

        final int descColor = EosViewUtils.getThemeColor(mContext, R.attr.eos_ms_rentero_text_color_description);
        mSpanTextDesc = new ForegroundColorSpan(descColor);
        mNetworkTimeUtils = MainComponentLocator.getMainComponent(mContext).getNetworkTimeUtils();
    }

    /**
     * Without the overview-list feature both lists are cleared, so getCount drops to zero.
     * Otherwise metas arrive through the callback and items are queried directly. Each path calls
     * notifyDataSetChanged on its own, so the view refreshes whichever finishes last.
     */
    public void reload() {
        if (!BackendManager.getActiveBackend().hasFeatureOverviewList()) {
            mMetas = Collections.emptyList();
            mItems = Collections.emptyList();
        } else {
            // The filter value handed to getUnexpiredTickets is the current network time plus one
            // day.
            long timeFilter = mNetworkTimeUtils.getNetworkTime() + DateUtils.DAY_IN_MILLIS;
            mMetaWrapper.getUnexpiredTickets(timeFilter, metas -> {
                mMetas = metas;
                notifyDataSetChanged();
            });
            // Items are queried with no selection, ordered by the "position" column.
            mItems = mDataPeer.queryAll(null, true, "position");
            notifyDataSetChanged();
        }
    }

    /**
     * Only tickets count here, not widget items. The fragment uses this to decide whether to
     * schedule its one-minute refresh.
     */
    public boolean hasTickets() {
        return !mMetas.isEmpty();
    }

    @Override
    public int getCount() {
        // Example: 7 metas and 5 items give min(10, 12) = 10 rows. Positions 0 to 6 are metas and
        // 7 to 9 are the first three items, so items past the cap are never shown.
        return Math.min(MAX_COUNT, mMetas.size() + mItems.size());
    }

    @Override
    public Object getItem(int position) {
        // Indices below the meta count map to tickets. Anything higher is shifted down into
        // mItems, e.g. with 7 metas position 8 becomes item 1.
        if (position < mMetas.size()) {
            return mMetas.get(position);
        }
        return mItems.get(position - mMetas.size());
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it says nothing about which ticket or item occupies
        // the row after a reload.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when its tag is a Holder. Any other or missing tag causes
        // a fresh inflate, so the cast below cannot fail.
        Object tag = (convertView != null) ? convertView.getTag() : null;
        Holder holder;
        if (!(tag instanceof Holder)) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.eos_ms_rentero_row_widget, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) tag;
        }

        Object item = getItem(position);
        if (item instanceof BaseTicketMeta) {
            BaseTicketMeta meta = (BaseTicketMeta) item;
            holder.tvTitle.setText(meta.getTitle());

            // The description area is hidden when both parts are null. Otherwise it shows the
            // description, the valid-datetime string, or both separated by a newline.
            if (meta.getDescription() != null || meta.getValidDatetimeString() != null) {
                // Reuses the adapter-wide builder instead of allocating a new one per row.
                SpannableStringBuilder sb = SpanUtils.clear(mSpanBuilder);
                if (meta.getDescription() != null) {
                    sb.append(meta.getDescription());
                }
                if (meta.getValidDatetimeString() != null) {
                    if (meta.getDescription() != null) {
                        sb.append("\n");
                    }
                    sb.append(meta.getValidDatetimeString());
                }
                // Both spans cover the whole built text; the second applies the theme description
                // color.
                sb.setSpan(BaseRemoteViewsFactory.SPAN_DESC, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(mSpanTextDesc, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvDesc.setText(sb);
                holder.tvDesc.setVisibility(View.VISIBLE);
            } else {
                holder.tvDesc.setVisibility(View.GONE);
            }

            long ms = mNetworkTimeUtils.getNetworkTime();
            // Ticket not yet valid: the countdown is to the validity begin, drawn with the
            // future-ticket icon and no progress circle.
            if (meta.getValidityBegin() > ms) {
                long diff = meta.getValidityBegin() - ms;
                holder.tvStatus.setText(mVisual.formatDuration(diff, false));
                holder.imgStatus.setImageResource(R.drawable.eos_ms_rentero_ic_future_ticket);
            } else {
                long diff = meta.getValidityEnd() - ms;
                // Fraction of the validity window already used. Example: begin 0, end 100 min, now
                // 75 min gives diff 25 and f = 1 - 25/100 = 0.75. After the end, diff turns
                // negative and f goes above 1.
                float f = 1.f - (float) diff / (float) (meta.getValidityEnd() - meta.getValidityBegin());
                holder.tvStatus.setText(mVisual.formatDuration(diff, true));
                // A new bitmap is created for every bind of a valid ticket row.
                holder.imgStatus.setImageBitmap(mVisual.createProgressBitmap(f));
            }
            holder.imgStatus.setVisibility(View.VISIBLE);
            holder.btnBuy.setVisibility(View.GONE);

        } else if (item instanceof AppWidgetItem) {
            AppWidgetItem appItem = (AppWidgetItem) item;
            holder.tvTitle.setText(appItem.getTitle());

            // The subtitle gets the same two description spans as ticket descriptions; without a
            // subtitle the description view is hidden.
            if (appItem.getSubtitle() != null) {
                SpannableString desc = new SpannableString(appItem.getSubtitle());
                desc.setSpan(BaseRemoteViewsFactory.SPAN_DESC, 0, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                desc.setSpan(mSpanTextDesc, 0, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvDesc.setText(desc);
                holder.tvDesc.setVisibility(View.VISIBLE);
            } else {
                holder.tvDesc.setVisibility(View.GONE);
            }

            String price = appItem.getPrice();
            // When price is null, the status text is cleared so a recycled row does not keep
            // whatever it showed before.
            if (price != null) {
                holder.tvStatus.setText(price);
                holder.tvStatus.setVisibility(View.VISIBLE);
            } else {
                holder.tvStatus.setText(null);
            }
            // Product rows swap the status image for the buy button, the reverse of ticket rows,
            // so recycled rows switch cleanly between the two kinds.
            holder.imgStatus.setVisibility(View.GONE);
            holder.btnBuy.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the five child views found once per inflated row, so getView does not call
     * findViewById on every bind.
     */
    private static class Holder {
        private final TextView tvTitle;
        private final TextView tvDesc;
        private final TextView tvStatus;
        private final ImageView imgStatus;
        private final View btnBuy;

        public Holder(View view) {
            tvTitle = view.findViewById(R.id.tv_title);
            tvDesc = view.findViewById(R.id.tv_description);
            tvStatus = view.findViewById(R.id.tv_status);
            imgStatus = view.findViewById(R.id.img_status);
            btnBuy = view.findViewById(R.id.btn_buy);
        }
    }
}
