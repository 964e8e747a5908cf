package calendar;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Scroller;

import calendarmodel.DayModel;
import calendarview.CalendarDay;
import de.rendavia.mticket.common.GraphicUtils;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.CalendarPeriod;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Horizontal strip of an odd number of day cells around centerChild. Once a scroll drifts more
 * than half a cell from centerScroll, the cell contents shift and scrollX jumps back by whole
 * cells, so scrollX stays near centerScroll.
 */
public final class CalendarScrollLayout extends LinearLayout {
    private int centerScroll;
    private CalendarDay centerChild;
    private int contentWidth;
    private long currentTime;
    private boolean dragging;
    private int itemWidth;
    private int itemHeight;
    private int lastScrollPos;
    private int lastTouchX;
    private DayModel model;
    private long maxTime;
    private long minTime;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private Scroller scroller;
    private int scrollPosition;
    private VelocityTracker velocityTracker;
    private List<CalendarPeriod> periods;
    private ScrollBinding listener;
    private final Calendar scratchCalendar = Calendar.getInstance();

    public CalendarScrollLayout(Context context, DayModel dayModel, int width) {
        super(context);
        this.currentTime = System.currentTimeMillis();
        // -1 means no bound, on either side.
        this.maxTime = -1L;
        this.minTime = -1L;
        this.model = dayModel;
        setWillNotDraw(false);
        this.scroller = new Scroller(getContext());
        setGravity(16);
        setOrientation(0);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        this.minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        // Caps the fling speed at 2000 dp per second; for example, density 2.0 gives 4000 px/s.
        this.maxFlingVelocity = (int) (getContext().getResources().getDisplayMetrics().density * 2000.0f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        int margin = GraphicUtils.dpToPx(3.0f, context);
        layoutParams.leftMargin = margin;
        layoutParams.topMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.bottomMargin = margin;
        setLayoutParams(layoutParams);
        // A width of 0 means the model's item width is used. onFinishInflate divides by itemWidth,
        // so it must not end up 0.
        this.itemWidth = width == 0 ? this.model.getItemWidth(context) : width;
        this.itemHeight = this.model.getItemHeight(context);
        // Called directly because the view is built in code, not inflated; this creates the cells.
        onFinishInflate();
    }

    // Converts a horizontal scroll offset into the time shown at the middle of the view.
    private long offsetToTime(int offset) {
        // Example: width 1000, 5 cells of 200 px give centerOffset 400. Offset 0 gives position
        // 100, so 0.5 of the center day's span. Positions outside 0..itemWidth extrapolate
        // linearly past that cell.
        double halfWidth = getWidth() / 2.0d;
        double centerOffset = (getChildCount() / 2) * this.itemWidth;
        CalendarDay calendarDay = this.centerChild;
        double position = halfWidth - (centerOffset - offset);
        int width = this.itemWidth;
        double start = calendarDay.getStartTime();
        return (long) (((position / width) * (calendarDay.getEndTime() - calendarDay.getStartTime())) + start);
    }

    /**
     * A day is disabled if it ends before minTime, starts after maxTime, or its start time falls
     * inside any period. Ends are not checked against periods.
     */
    private boolean isDayDisabled(CalendarDay calendarDay, Calendar calendar) {
        long minTime = this.minTime;
        if (minTime == -1 || calendarDay.getEndTime() >= minTime) {
            long maxTime = this.maxTime;
            if (maxTime == -1 || calendarDay.getStartTime() <= maxTime) {
                calendar.setTimeInMillis(calendarDay.getStartTime());
                if (this.periods != null) {
                    for (CalendarPeriod calendarPeriod : this.periods) {
                        if (calendarPeriod.isWithin(calendar.getTimeInMillis())) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
        }
        return true;
    }

    public final long normalizeTime(long time) {
        return this.model.normalize(time);
    }

    public final int getDayCount() {
        return this.model.getDayCount();
    }

    @Override
    public final void computeScroll() {
        Scroller scroller = this.scroller;
        // Each fling frame goes through updateScroll as user input so the bounds and periods
        // apply. Hitting a bound there stops the fling.
        if (scroller.computeScrollOffset()) {
            this.scrollPosition = scroller.getCurrX();
            updateScroll(this.scrollPosition, 0, true);
            postInvalidate();
        }
    }

    // Moves the day contents by the given number of cells, filling the freed cells with new days.
    protected final void shiftChildren(int count) {
        int index;
        CalendarDay calendarDay;
        if (count == 0) {
            return;
        }
        // Iterates away from the sources so none is overwritten before it is read: from the end
        // when count > 0, from the start when count < 0. Example: count 2 with 5 cells, cells 4..2
        // copy 2..0, and cells 1 and 0 move their own time back two units.
        int end = getChildCount();
        int step = 1;
        if (count < 0) {
            index = 0;
        } else {
            index = end - 1;
            step = -1;
            end = -1;
        }
        while (index != end) {
            CalendarDay child = (CalendarDay) getChildAt(index);
            int source = index - count;
            if (source >= 0 && source < getChildCount()) {
                child.copyFrom((CalendarDay) getChildAt(source));
                calendarDay = child;
            } else {
                calendarDay = child;
                calendarDay.setTime(this.model.shift(-count, child.getEndTime()));
            }
            calendarDay.setDisabled(isDayDisabled(calendarDay, this.scratchCalendar));
            index += step;
        }
    }

    /**
     * position is the absolute scrollPosition; only its change since lastScrollPos is applied to
     * scrollX. User input is clamped to the bounds and pushed out of periods, then cells are
     * recycled.
     */
    protected final void updateScroll(int position, int y, boolean fromUser) {
        long time;
        int newScrollX;
        int lastPosition;
        int delta = position - this.lastScrollPos;
        int scrollX = getScrollX() + delta;
        long offsetTime = offsetToTime(scrollX);
        int width = this.itemWidth;
        if (fromUser) {
            // keep the selected time within the min/max bounds
            long minTime = this.minTime;
            // Looks one pixel to the left; once that is before minTime, the time is pinned to
            // minTime.
            if (minTime == -1 || offsetToTime(scrollX - 1) >= minTime) {
                time = offsetTime;
            } else {
                time = this.minTime;
            }
            long maxTime = this.maxTime;
            if (maxTime != -1 && offsetToTime(scrollX + 1) > maxTime) {
                time = this.maxTime;
            }
            if (time != offsetTime) {
                // Inverts offsetToTime for the clamped time. The correction also moves
                // scrollPosition and lastPosition, so the next drag delta starts from the clamped
                // spot.
                int timeOffset = (int) ((getWidth() / 2.0d) - (double) (time - this.centerChild.getStartTime()) / (this.centerChild.getEndTime() - this.centerChild.getStartTime()) * width);
                newScrollX = (getChildCount() / 2) * width - timeOffset;
                int correction = newScrollX - scrollX;
                this.scrollPosition += correction;
                lastPosition = correction + position;
                this.scroller.forceFinished(true);
            } else {
                lastPosition = position;
                newScrollX = scrollX;
            }
            List<CalendarPeriod> periods = this.periods;
            if (periods != null && periods.size() > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                // step in the scroll direction while the time falls into one of the periods
                search:
                while (this.periods != null) {
                    Iterator<CalendarPeriod> iterator = this.periods.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            break search;
                        }
                        if (iterator.next().isWithin(calendar.getTimeInMillis())) {
                            break;
                        }
                    }
                    if (!(time < this.maxTime && time > this.minTime)) {
                        break;
                    }
                    // Steps 2 px in the drag direction; a zero delta steps right.
                    if (delta < 0) {
                        newScrollX -= 2;
                    } else {
                        newScrollX += 2;
                    }
                    time = offsetToTime(newScrollX);
                    calendar.setTimeInMillis(time);
                }
            }
        } else {
            time = offsetTime;
            newScrollX = scrollX;
            lastPosition = position;
        }
        if (getChildCount() > 0) {
            // Example: itemWidth 200, halfItem 99, distance -350. Rounded is -449, shift is -2,
            // and scrollX moves back 400 px, so nothing visibly moves while later days fill in on
            // the right.
            int halfItem = (width - 1) / 2;
            int distance = this.centerScroll - newScrollX;
            if (Math.abs(distance) > halfItem) {
                int rounded = distance < 0 ? distance - halfItem : distance + halfItem;
                int shift = rounded / width;
                shiftChildren(shift);
                newScrollX += shift * width;
            }
        }
        // super.scrollTo is used because the override would stop the fling and re-enter
        // updateScroll.
        super.scrollTo(newScrollX, y);
        ScrollBinding scrollBinding = this.listener;
        // Only user scrolls notify the container. Siblings follow through scrollToTime with
        // fromUser false, so they never notify back.
        if (scrollBinding != null && fromUser) {
            this.currentTime = time;
            CalendarLayout.setTimeAndRefresh(scrollBinding.container, scrollBinding.scrollLayout, time);
        }
        this.lastScrollPos = lastPosition;
    }

    public final void setPeriods(List<CalendarPeriod> list) {
        this.periods = list;
        // rebindChildren needs centerChild, which exists only once cells are built.
        if (getChildCount() > 0) {
            rebindChildren();
        }
    }

    public final void setMaxTime(long time) {
        // Takes effect on the next scroll; the disabled state of existing cells is not recomputed.
        this.maxTime = time;
    }

    public final void setMinTime(long time) {
        this.minTime = time;
    }

    public final void setListener(ScrollBinding scrollBinding) {
        this.listener = scrollBinding;
    }

    private void setTimeInternal(long time) {
        this.currentTime = time;
        Scroller scroller = this.scroller;
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        CalendarDay calendarDay = this.centerChild;
        // Up to 3 shifts bring time into the center cell, each by the rounded number of center
        // spans. Example: one-day span, time 2.4 days after start, gives round(1.9) = 2, so
        // shiftChildren(-2).
        for (int attempt = 1; calendarDay.getStartTime() > time || calendarDay.getEndTime() < time; attempt++) {
            if (attempt > 3) {
                Logger.logError("ScrollLayout", "setTimeInternal: failed to update scroll position");
                break;
            }
            double span = calendarDay.getEndTime() - calendarDay.getStartTime();
            shiftChildren(-((int) Math.round((time - (span / 2.0d + calendarDay.getStartTime())) / span)));
        }
        double width = getWidth() / 2.0d;
        double centerOffset = (getChildCount() / 2) * this.itemWidth;
        double scrollX = getScrollX();
        double offset = width - (centerOffset - scrollX);
        double range = calendarDay.getEndTime() - calendarDay.getStartTime();
        double elapsed = time - calendarDay.getStartTime();
        double itemWidth = this.itemWidth;
        // Adds the pixel gap between the time's place in the center cell and the middle of the
        // view.
        this.scrollPosition += (int) Math.round((elapsed / range - offset / itemWidth) * itemWidth);
        // fromUser false: no clamping, no period skipping, no notification.
        updateScroll(this.scrollPosition, 0, false);
    }

    public final void scrollToTime(long time) {
        long minTime = this.minTime;
        // Clamps to the bounds; a -1 bound is ignored.
        if (time < minTime && minTime != -1) {
            time = minTime;
        } else {
            long maxTime = this.maxTime;
            if (time > maxTime && maxTime != -1) {
                time = maxTime;
            }
        }
        setTimeInternal(time);
    }

    public final void rebindChildren() {
        CalendarDay calendarDay = this.centerChild;
        long time = this.currentTime;
        DayModel dayModel = this.model;
        // The center cell is set first; the others are derived outward from their neighbour's end
        // time, so this order is required.
        calendarDay.setTime(dayModel.startOf(time));
        Calendar calendar = this.scratchCalendar;
        calendarDay.setDisabled(isDayDisabled(calendarDay, calendar));
        int center = getChildCount() / 2;
        for (int index = center + 1; index < getChildCount(); index++) {
            CalendarDay previous = (CalendarDay) getChildAt(index - 1);
            CalendarDay current = (CalendarDay) getChildAt(index);
            current.setTime(dayModel.shift(1, previous.getEndTime()));
            current.setDisabled(isDayDisabled(current, calendar));
        }
        for (int index = center - 1; index >= 0; index--) {
            CalendarDay next = (CalendarDay) getChildAt(index + 1);
            CalendarDay current = (CalendarDay) getChildAt(index);
            current.setTime(dayModel.shift(-1, next.getEndTime()));
            current.setDisabled(isDayDisabled(current, calendar));
        }
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        WindowManager windowManager = (WindowManager) getContext().getSystemService("window");
        int width = windowManager.getDefaultDisplay().getWidth();
        int itemWidth = this.itemWidth;
        // Cells cover the whole display width, rounded up, then made odd. Example: 1080 / 200
        // gives 5 rem 80, so 6, then 7 with center 3.
        int count = width / itemWidth;
        if (width % itemWidth != 0) {
            count++;
        }
        // an odd number of cells keeps one cell in the middle
        if (count % 2 == 0) {
            count++;
        }
        int center = count / 2;
        removeAllViews();
        for (int index = 0; index < count; index++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.itemWidth, this.itemHeight);
            // Only the center cell is created with the flag set.
            addView((View) this.model.createView(getContext(), index == center), layoutParams);
        }
        this.centerChild = (CalendarDay) getChildAt(center);
        rebindChildren();
        this.contentWidth = this.itemWidth * count;
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Example: contentWidth 1400 and width 1080 give centerScroll 160. Positions reset, then
        // currentTime is placed again.
        this.centerScroll = (this.contentWidth - width) / 2;
        super.scrollTo(this.centerScroll, 0);
        this.scrollPosition = this.centerScroll;
        this.lastScrollPos = this.scrollPosition;
        setTimeInternal(this.currentTime);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        Scroller scroller = this.scroller;
        // Actions: 0 down, 1 up, 2 move; any other action ends the drag.
        if (action == 0) {
            this.dragging = true;
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
        }
        if (!this.dragging) {
            return super.onTouchEvent(event);
        }
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    this.dragging = false;
                } else {
                    int position = this.scrollPosition;
                    int lastX = this.lastTouchX;
                    // Dragging left moves the scroll position right.
                    this.scrollPosition = position + (lastX - x);
                    updateScroll(this.scrollPosition, 0, true);
                }
            } else {
                VelocityTracker velocityTracker = this.velocityTracker;
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) Math.min(velocityTracker.getXVelocity(), this.maxFlingVelocity);
                if ((getChildCount() > 0) && Math.abs(velocity) > this.minFlingVelocity) {
                    // The velocity is in px per second and negated into scroll direction. The
                    // fling range is open; bounds are applied per frame by computeScroll.
                    int flingVelocity = -velocity;
                    if (getChildCount() > 0) {
                        scroller.fling(this.scrollPosition, 0, flingVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                        invalidate();
                    }
                }
                this.dragging = false;
            }
        }
        // Kept for every event handled while dragging, so the next move delta is relative to it.
        this.lastTouchX = x;
        return true;
    }

    @Override
    public final void scrollTo(int x, int y) {
        Scroller scroller = this.scroller;
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        updateScroll(x, y, true);
    }
}
