/*
 * Tracks one gesture from ACTION_DOWN. A move farther than the owner's margin from the down point,
 * or a cancel, stops tracking. An ACTION_UP that arrives while still tracking calls the owner's
 * click listener with the web view.
 */
package ticket.pager;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

// Turns a touch that stays within the adapter's margin into a click on the page; never consumes the event.
final class TapDetector implements View.OnTouchListener
{
    final TicketPagerAdapter owner;
    final WebView webView;
    /**
     * Down position; every later move measures its distance from this point.
     */
    float startX;
    float startY;
    /**
     * Set on ACTION_DOWN and cleared when the finger drifts past the margin, on cancel, or after a
     * tap fires, so at most one click comes from each gesture.
     */
    boolean tracking;

    TapDetector(TicketPagerAdapter owner, WebView webView)
    {
        this.owner = owner;
        this.webView = webView;
        this.startX = 0.0f;
        this.startY = 0.0f;
        this.tracking = false;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        int action = event.getActionMasked();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                this.startX = event.getX();
                this.startY = event.getY();
                this.tracking = true;
                break;

            case MotionEvent.ACTION_MOVE:
                // Once a drift has cleared tracking, further moves are ignored until the next
                // ACTION_DOWN.
                if (this.tracking)
                {
                    float deltaX = this.startX - event.getX();
                    float deltaY = this.startY - event.getY();
                    // The distance is the straight-line distance from the down point. With a 20 px
                    // margin, a move of 12 px in x and 16 px in y gives exactly 20, which still
                    // counts as a tap; a distance of 21 cancels it.
                    double distance = Math.hypot((double) deltaX, (double) deltaY);
                    if (distance > TicketPagerAdapter.getMargin(this.owner))
                        this.tracking = false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                this.tracking = false;
                break;

            case MotionEvent.ACTION_UP:
                if (this.tracking)
                {
                    // The listener is looked up on each tap, so a later setActivity takes effect;
                    // while none is set, a tap only resets tracking.
                    if (TicketPagerAdapter.getClickListener(this.owner) != null)
                    {
                        TicketPagerAdapter.getClickListener(this.owner).onClick(this.webView);
                    }

                    this.tracking = false;
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the WebView still scrolls and handles
        // touches itself.
        return false;
    }

}
