/*
 * Sends a page-view tracking event each time the ticket pager selects a page, named by a string
 * resource plus a 1-based page number when the ticket has more than one page.
 */
package de.rendavia.mticket.ticket.pager;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import de.rendavia.mticket.tracking.Tracking;
import de.rentero.mobile.android.R;

public class TicketViewPageTracker implements ViewPager.OnPageChangeListener{

    private int mPageCount;
    private Activity mActivity;

    TicketViewPageTracker(Activity activity, int pageCount) {
        mActivity = activity;
        mPageCount = pageCount;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Example: with 3 pages, selecting position 0 appends "1"; with a single page nothing is
        // appended.
        String id = mActivity.getString(R.string.eos_ms_rentero_tracking_view_ticket) + ((mPageCount == 1) ? "" : (position+1));
        Tracking.getTracker().trackPageEvent(mActivity, id);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
