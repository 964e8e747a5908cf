/*
 * Draws a row of page circles for a ViewPager and relays the pager's page-change callbacks.
 * setViewPager registers this view with the pager and reads the current page; onPageSelected then
 * stores the new page and redraws. All three callbacks are forwarded to the listeners in
 * mListeners. Measuring and drawing both take the page count from the pager's adapter, so no
 * circles appear until a pager with an adapter is set.
 */
package de.rendavia.mticket.view.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * One circle per page of a ViewPager: the current page's circle is filled, the others are
 * outlined, all in the fill colour. Page changes of the pager are passed on to the listeners
 * added here.
 */
public class RenteroCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ViewPager.OnPageChangeListener> mListeners = new ArrayList<>();
    /**
     * Circle radius in pixels, 4dp: at density 3 it is 12px.
     */
    private final float mRadius;
    private ViewPager mViewPager;
    private int mCurrentPage;

    public RenteroCirclePageIndicator(Context context) {
        this(context, null);
    }

    public RenteroCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float density = getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mFillPaint.setStyle(Paint.Style.FILL);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(density);
        setFillColor(Color.BLACK);
    }

    public void setViewPager(ViewPager viewPager) {
        // Unregisters from the previous pager so it no longer drives this indicator; the new pager
        // must not be null, as it is used directly.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setFillColor(int color) {
        mFillPaint.setColor(color);
        mStrokePaint.setColor(color);
        invalidate();
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    /** A listener that was never added (or null) is ignored. */
    public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Zero without a pager or adapter, so onMeasure asks for the padding plus one pixel of width
     * and onDraw draws nothing.
     */
    private int getPageCount() {
        if (mViewPager == null) {
            return 0;
        }
        final PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getPageCount();
        // Each circle takes one diameter and each gap one more; the added 1 covers the truncation
        // to int. With radius 4 and 3 pages: 3·8 + 2·8 + 1 = 41px plus padding. resolveSize lets
        // the parent's spec limit this.
        final int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(0, count - 1) * mRadius * 2 + 1);
        final int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int count = getPageCount();
        if (count == 0) {
            return;
        }
        // The row of circles is centred in the view; circles are spaced by one diameter.
        final float step = 4 * mRadius;
        // rowWidth runs from the first centre to the last, so the first centre sits half of it
        // left of the middle: width 100, radius 4, 3 pages gives step 16, rowWidth 32 and centres
        // at 34, 50 and 66.
        final float rowWidth = (count - 1) * step;
        final float startX = (getWidth() - rowWidth) / 2f;
        final float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, cy, mRadius, i == mCurrentPage ? mFillPaint : mStrokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Iterates over a copy so a listener may add or remove listeners inside its callback
        // without a ConcurrentModificationException.
        for (ViewPager.OnPageChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The page is stored before the redraw is requested, so the next onDraw fills the new
        // page's circle.
        mCurrentPage = position;
        invalidate();
        for (ViewPager.OnPageChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        for (ViewPager.OnPageChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
