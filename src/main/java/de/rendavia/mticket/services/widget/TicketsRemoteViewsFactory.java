/*
 * Builds the tickets widget's rows from ticket metadata chosen against the current network time
 * plus one day. A refresh updates the size-dependent visual helper, loads tickets through the
 * repository wrapper's callback, and decides whether a login hint row should lead the list. The
 * hint row appears only when the session is not authenticated and the hint string is not empty.
 * While it shows, every position shifts by one so that position 0 is the login row. Ticket rows
 * show a title, a combined description and validity text, and either a countdown to a future start
 * or the remaining time with a progress image.
 */
package de.rendavia.mticket.services.widget;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.helper.SpanUtils;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.widget.AppWidgetData;
import de.rendavia.mticket.overview.TicketWidgetVisual;
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapper;
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapperImpl;
import de.rentero.mobile.android.R;

import java.util.Collections;
import java.util.List;

public class TicketsRemoteViewsFactory extends BaseRemoteViewsFactory {

    private static final String TAG = "TicketsRemoteViewsFactory";
    public static final int MAX_ITEMS = 10;

    /**
     * Reused for every description; SpanUtils.clear resets it per row, and a SpannedString copy
     * goes to RemoteViews so that later reuse cannot change a built row.
     */
    private final SpannableStringBuilder mSpanBuilder = new SpannableStringBuilder();
    private TicketWidgetVisual mVisual;

    private List<BaseTicketMeta> mData;
    private boolean mLoginHint;
    private TicketMetaRepositoryWrapper wrapper;

    public TicketsRemoteViewsFactory(@NonNull Context context, @NonNull AppWidgetPeer widgetPeer,
            @NonNull AppWidgetData widgetData) {
        super(context, widgetPeer, widgetData);
        this.wrapper = new TicketMetaRepositoryWrapperImpl(context);
    }

    @Override
    public void onDataSetChanged() {
        super.onDataSetChanged();

        // The visual is created once and then reused; later refreshes only switch its large flag
        // to follow size-mode changes.
        if (mVisual == null) {
            mVisual = new TicketWidgetVisual(mContext, mSizeMode >= SIZE_LARGE);
        } else {
            mVisual.setLarge(mSizeMode >= SIZE_LARGE);
        }

        if (BackendManager.getActiveBackend().hasFeatureTicketsAppWidget()) {
            // tickets that are still valid one day from now
            long endTime =
                    MainComponentLocator.getMainComponent(mContext).getNetworkTimeUtils().getNetworkTime() +
                            86400000L;

            // mData and mLoginHint are set inside the callback; if it runs after this method
            // returns, getCount still sees the earlier values.
            wrapper.getUnexpiredTickets(endTime, tickets -> {
                mData = tickets;
                // An empty hint string turns off the login row even for a signed-out user.
                mLoginHint = !MainComponentLocator.getMainComponent(mContext)
                        .getSession()
                        .isAuthenticated() &&
                        mContext.getString(R.string.eos_ms_rentero_widget_notloggedin_hint)
                                .length() > 0;
            });
        } else {
            mData = Collections.emptyList();
            mLoginHint = false;
        }
    }

    @Override
    public int getCount() {
        // Covers the case where no callback has set the data yet, so the count falls back to 0 or
        // 1.
        if (mData == null) {
            mData = Collections.emptyList();
        }

        final int size = mData.size();

        // Example: three tickets with the hint shown give a count of 4.
        return mLoginHint ? size + 1 : size;
    }

    @Override
    public int getViewTypeCount() {
        // The one extra layout is the login hint row.
        return super.getViewTypeCount() + 1;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        if (mLoginHint) {
            // After the shift, position 0 becomes -1 for the hint row and positions 1 to n map to
            // mData indices 0 to n-1.
            position--;
        }

        if (mLoginHint && position == -1) {
            final RemoteViews remViews = new RemoteViews(
                    mContext.getPackageName(), R.layout.eos_ms_rentero_row_widget_login);
            final Intent fillInIntent = new Intent();
            fillInIntent.putExtra(TicketsAppWidgetProvider.EXTRA_TYPE,
                    TicketsAppWidgetProvider.ITEMTYPE_LOGIN);
            remViews.setOnClickFillInIntent(R.id.tv_content, fillInIntent);
            return remViews;
        } else {
            final RemoteViews remViews = super.getViewAt(position);
            final BaseTicketMeta item = mData.get(position);

            remViews.setTextViewText(R.id.tv_title, item.getTitle());

            // Description and validity text are joined by a newline when both exist; if only one
            // exists, it is shown alone.
            if (item.getDescription() != null || item.getValidDatetimeString() != null) {
                final SpannableStringBuilder b = SpanUtils.clear(mSpanBuilder);
                if (item.getDescription() != null) {
                    b.append(item.getDescription());
                }
                if (item.getValidDatetimeString() != null) {
                    if (item.getDescription() != null) {
                        b.append("\n");
                    }
                    b.append(item.getValidDatetimeString());
                }
                // Both spans cover the whole combined text: one shrinks it to 78% and the other
                // applies the themed description colour.
                b.setSpan(SPAN_DESC, 0, b.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                b.setSpan(mSpanTextDesc, 0, b.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                remViews.setTextViewText(R.id.tv_description, new SpannedString(b));
                remViews.setViewVisibility(R.id.tv_description, View.VISIBLE);
            } else {
                remViews.setViewVisibility(R.id.tv_description, View.GONE);
            }

            final long now = MainComponentLocator.getMainComponent(mContext)
                    .getNetworkTimeUtils().getNetworkTime();
            // Example: a ticket starting 600000 ms after now shows a 10-minute countdown with the
            // future-ticket icon.
            if (item.getValidityBegin() > now) {
                // future ticket
                final long remaining = item.getValidityBegin() - now;
                remViews.setTextViewText(R.id.tv_status, mVisual.formatDuration(remaining, false));
                remViews.setImageViewResource(R.id.img_status, R.drawable.eos_ms_rentero_ic_future_ticket);
            } else {
                // valid ticket
                final long remaining = item.getValidityEnd() - now;
                // Example: a ticket valid from 0 to 1000 with now at 250 gives remaining 750 and
                // progress 0.25, the elapsed fraction.
                final float progress = 1.F -
                        (float) remaining / (item.getValidityEnd() - item.getValidityBegin());

                // With the progress bitmap turned off, a static image is used and no status text
                // is set.
                if (BackendManager.getActiveBackend().hasFeatureDisableAppWidgetProgressBitmap()) {
                    remViews.setViewVisibility(R.id.img_status, View.GONE);
                    remViews.setImageViewResource(
                            R.id.img_status, R.drawable.eos_ms_ticket_widget_cell_purchase_static_image);
                } else {
                    remViews.setTextViewText(R.id.tv_status, mVisual.formatDuration(remaining, true));
                    remViews.setImageViewBitmap(R.id.img_status, mVisual.createProgressBitmap(progress));
                }
            }

            // Every ticket row ends up showing the status image and hiding the buy button that
            // product rows use.
            remViews.setViewVisibility(R.id.img_status, View.VISIBLE);
            remViews.setViewVisibility(R.id.btn_buy, View.GONE);

            // Tickets without a template get no fill-in intent here, so their rows carry no click
            // extras.
            if (item.hasTemplate()) {
                final Intent fillInIntent = new Intent();
                fillInIntent.putExtra(TicketsAppWidgetProvider.EXTRA_TYPE,
                        TicketsAppWidgetProvider.ITEMTYPE_TICKET);
                fillInIntent.putExtra(TicketsAppWidgetProvider.EXTRA_TICKET_ID, item.getPurchaseId());
                remViews.setOnClickFillInIntent(R.id.rentero_widget_listrow, fillInIntent);
            }
            return remViews;
        }
    }
}
