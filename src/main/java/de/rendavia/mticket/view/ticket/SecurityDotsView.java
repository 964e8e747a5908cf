/*
 * Shows a row of dots and highlights one at a time, moving the highlight on a fixed timer.
 * configure starts a Timer that fires at once and then every speed seconds. Each tick posts to the
 * UI thread, redraws the row with the current active dot and then moves the index one step,
 * wrapping around. Reconfiguring cancels the previous timer, and detaching from the window stops
 * it.
 */
package de.rendavia.mticket.view.ticket;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.appcompat.widget.AppCompatImageView;

import de.rendavia.mticket.common.GraphicUtils;
import de.rendavia.mticket.model.ticket.TicketHeaderContentSecurityDots;

import java.util.Timer;
import java.util.TimerTask;

public class SecurityDotsView extends AppCompatImageView {

    /**
     * One-based index of the highlighted dot, from 1 to the dot count; only read and changed on
     * the UI thread.
     */
    int activeNumber = 1;

    private Timer mTimer;

    public SecurityDotsView(Context context, TicketHeaderContentSecurityDots ticketHeaderContentSecurityDots, int height) {
        super(context);
        configure(context, ticketHeaderContentSecurityDots, height);
    }

    public void configure(final Context context, final TicketHeaderContentSecurityDots ticketHeaderContentSecurityDots, final int height) {
        // Reversed runs start at the last dot and count down.
        if(ticketHeaderContentSecurityDots.getDirectionReversed()) {
            activeNumber = ticketHeaderContentSecurityDots.getCount();
        }
        // Stops an earlier timer so that two timers never advance the same index.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        mTimer = new Timer();
        // The period is speed seconds rounded to milliseconds; Timer rejects a period of 0 or
        // less. The context must be an Activity because of the cast used to reach the UI thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //called each x ms
                ((Activity) context).runOnUiThread(() -> {
                    // Draws the current index before advancing it, so the first frame shows dot 1,
                    // or the last dot when reversed.
                    createBitmap(ticketHeaderContentSecurityDots, height, activeNumber);
                    // Cycles the index: reversed goes count down to 1 and then back to count;
                    // forward goes 1 up to count and then back to 1.
                    if(ticketHeaderContentSecurityDots.getDirectionReversed()) {
                        if(activeNumber > 1) {
                            activeNumber--;
                        } else {
                            activeNumber = ticketHeaderContentSecurityDots.getCount();
                        }
                    } else {
                        if(ticketHeaderContentSecurityDots.getCount() > activeNumber) {
                            activeNumber++;
                        } else {
                            activeNumber = 1;
                        }
                    }
                });
            }
        }, 0, Math.round(ticketHeaderContentSecurityDots.getSpeed() * 1000));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the ticks once the view leaves the window, so no more redraws are posted for it.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
    }

    private void createBitmap(TicketHeaderContentSecurityDots ticketHeaderContentSecurityDots, int height, int activeNumber) {
        int imageHeight = GraphicUtils.dpToPx(height, getContext());
        int distance = GraphicUtils.dpToPx(ticketHeaderContentSecurityDots.getDistance(), getContext());
        int defaultSize = GraphicUtils.dpToPx(ticketHeaderContentSecurityDots.getDefaultSize(), getContext());
        int activeSize = GraphicUtils.dpToPx(ticketHeaderContentSecurityDots.getActiveSize(), getContext());
        // One spacing step of extra width beyond the dots. Example: spacing 30 px and 3 dots give
        // a 120 px bitmap with dot centres at 15, 45 and 75.
        int imageWidth = distance * (ticketHeaderContentSecurityDots.getCount() + 1);
        final Bitmap bitmap = Bitmap.createBitmap(
                imageWidth,
                imageHeight,
                Bitmap.Config.ARGB_8888
        );
        final Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int i = 1; i <= ticketHeaderContentSecurityDots.getCount(); i++) {
            if (i == activeNumber) {
                paint.setColor(GraphicUtils.parseColor(ticketHeaderContentSecurityDots.getActiveColor()));
                paint.setAntiAlias(true);
                // The radius is half the configured diameter, and dots are centred vertically.
                canvas.drawCircle(Math.round(distance * (i - 0.5)), imageHeight / 2, activeSize / 2, paint);
            } else {
                paint.setColor(GraphicUtils.parseColor(ticketHeaderContentSecurityDots.getDefaultColor()));
                paint.setAntiAlias(true);
                canvas.drawCircle(Math.round(distance * (i - 0.5)), imageHeight / 2, defaultSize / 2, paint);
            }
        }
        setImageBitmap(bitmap);
    }
}
