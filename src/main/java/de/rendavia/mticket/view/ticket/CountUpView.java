/*
 * Shows either the time elapsed since a start timestamp or, when the header content asks for the
 * warn time, a fixed value equal to that warn time, which also blinks. The start comes from the
 * ticket state's begin or is passed in directly. The counter never finishes, so ticks continue
 * while the window has focus.
 */
package de.rendavia.mticket.view.ticket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;

import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.BaseTicketTemplate;
import de.rendavia.mticket.model.ticket.TicketHeaderContentCountUp;

@SuppressLint ("ViewConstructor")
public class CountUpView extends CountView {
    private long mTimestampStart;
    private long mCounterValue = -1;
    // Warn time in milliseconds, or -1 when unused; any value above -1 makes updateCounterValue
    // show it unchanged and onAfterStyle centre the text.
    private long mUseTime = -1;

    public CountUpView(final Context context, final TicketHeaderContentCountUp content,
            final BaseTicketTemplate template, final BaseTicketMeta meta) {
        super(context, content);

        if(content.isUseWarnTime()) {
            // Warn time is in seconds; multiplying by 1000L keeps the arithmetic in long, so 300
            // becomes 300000 ms.
            mUseTime = template.getContent().getHeader().getWarnTime() * 1000L;
            this.setBlinking(true);
        }

        // The warn time is read again to pick the ticket state whose begin is the counting start,
        // whether or not the warn time is displayed.
        final int expiringIndicator = template.getContent().getHeader().getWarnTime();
        mTimestampStart = meta.getTicketState(getContext(), expiringIndicator).getBegin().getTime();
    }

    public CountUpView(final Context context, final TicketHeaderContentCountUp contentCountup,
            final int warnTime,
            final long currentPeriodBegin, IBorderStrategy borderStrategy) {
        super(context, contentCountup, borderStrategy);

        if(contentCountup.isUseWarnTime()) {
            mUseTime = warnTime * 1000L;
            this.setBlinking(true);
        }

        mTimestampStart = currentPeriodBegin;
    }

    public void onAfterStyle() {
        if (mUseTime > -1) {
            setGravity(Gravity.CENTER);
        }
    }

    @Override
    protected String getCounterValue() {
        return fillSchema(getCurrentSchema(), mCounterValue);
    }

    @Override
    protected void updateCounterValue() {
        if (mUseTime > -1) {
            mCounterValue = mUseTime;
        } else {
            mCounterValue = System.currentTimeMillis() - mTimestampStart;
        }
    }

    @Override
    protected boolean didCounterFinish() {
        // Never finishes, so CountView keeps rescheduling ticks as long as updates run.
        return false;
    }

    @Override
    protected long getRawCounterValue() {
        return mCounterValue;
    }
}
