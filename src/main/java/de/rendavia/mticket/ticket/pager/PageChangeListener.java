/*
 * Sends a page-view tracking event each time a ticket page is selected. The screen name is the
 * ticket string resource, and a one-based page number is appended when more than one ticket is
 * shown.
 */
package de.rendavia.mticket.ticket.pager;

import androidx.viewpager.widget.ViewPager;

import de.rendavia.mticket.R;
import de.rendavia.mticket.ticket.RenteroTicketActivity;

import de.rendavia.mticket.tracking.Tracking;

public final class PageChangeListener implements ViewPager.OnPageChangeListener

{
    private RenteroTicketActivity activity;
    private int ticketCount;

    PageChangeListener(final RenteroTicketActivity activity, int ticketCount)
    {
        this.activity = activity;
        this.ticketCount = ticketCount;
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset,
                        final int position_offset_pixels)
    {

    }

    @Override
    public final void onPageScrollStateChanged(final int state)
    {

    }

    @Override
    public final void onPageSelected(final int position)
    {
        // With a ticketCount of 1 the plain name is used. With 3 tickets, selecting position 1
        // appends 2.
        Tracking.getTracker().trackPageEvent(this.activity, this.activity.getString(R.string.ga_screen_name_ticket) +
                (ticketCount == 1 ? "" : (position + 1)));
    }
}
