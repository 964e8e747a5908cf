/*
 * Shows the time left until a fixed end timestamp, formatted by the CountView schemas.
 */
package de.rendavia.mticket.view.ticket;

import android.annotation.SuppressLint;
import android.content.Context;

import de.rendavia.mticket.model.ticket.TicketHeaderContentCountDown;

@SuppressLint("ViewConstructor")
public class CountDownView extends CountView {
    /**
     * -1 until the first updateCounterValue, which CountView runs on attach before setting any
     * text.
     */
    private long mCounterValue = -1;
    private long mTimestampEnd;

    public CountDownView(final Context context, final TicketHeaderContentCountDown contentCount, final long timestampEnd) {
        super(context, contentCount);
        mTimestampEnd = timestampEnd;
    }

    public CountDownView(final Context context, final TicketHeaderContentCountDown contentCountDown, final long timestampEnd, IBorderStrategy borderStrategy) {
        super(context, contentCountDown, borderStrategy);
        mTimestampEnd = timestampEnd;
    }

    @Override
    protected String getCounterValue() {
        return fillSchema(getCurrentSchema(), mCounterValue);
    }

    @Override
    protected void updateCounterValue() {
        // Remaining milliseconds at this tick: an end 90000 ms away gives 90000, shown as 1:30 by
        // a %m%:%ss% schema.
        mCounterValue = mTimestampEnd - System.currentTimeMillis();
    }

    @Override
    protected boolean didCounterFinish() {
        // Once true, CountView stops rescheduling and shows one last value, which is then zero or
        // below.
        return mTimestampEnd <= System.currentTimeMillis();
    }

    @Override
    protected long getRawCounterValue() {
        return mCounterValue;
    }
}
