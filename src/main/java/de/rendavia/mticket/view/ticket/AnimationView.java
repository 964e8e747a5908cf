/*
 * Base view for a looping animation on one image: subclasses supply the Animation and its
 * duration, while this class inflates the layout and holds the drawable and params.
 * getViewAnimation builds the animation once, gives it its duration, infinite repetition and
 * linear interpolation, and caches it. Each change to a nonzero size posts a start 200 ms later on
 * the main looper. That start shows the image that setDrawable hid and restarts the cached
 * animation.
 */
package de.rendavia.mticket.view.ticket;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.ticket.TicketHeaderAnimationParams;
import de.rentero.mobile.android.R;

/**
 * Helper class to handle animation inside ticket content
 */
public abstract class AnimationView extends LinearLayout {

    public static final String TAG = "AnimationView";

    private final Interpolator mInterpolator = new LinearInterpolator();

    private Animation mAnim;
    private ImageView mImage;
    private TicketHeaderAnimationParams mAnimationParams;

    private Drawable mDraw;
    private View mRootView;

    public AnimationView(Context context) {
        super(context);
        init();
    }

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.eos_ms_night_rider_layout, this);
        mImage = mRootView.findViewById(R.id.night_rider_img);
    }


    /**
     * The image stays invisible until startAnimationView runs.
     */
    public void setDrawable(final Drawable draw) {
        mDraw = draw;
        getImageView().setImageDrawable(mDraw);
        getImageView().setVisibility(View.INVISIBLE);

    }

    /**
     * Duration and repeat settings are applied only when the animation is built here, so params
     * changed later, or an animation supplied through setAnimation, keep the settings they already
     * have.
     */
    public Animation getViewAnimation() {
        LogCat.v(TAG, "getViewAnimation()");
        if (mAnim == null) {
            mAnim = createAnimation();
            applyAnimationParams(mAnim);
        }
        return mAnim;
    }

    protected void applyAnimationParams(final Animation anim) {
        if (anim != null) {
            LogCat.v(TAG, "applyAnimationParams");
            anim.setDuration(calculateAnimationDuration());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setInterpolator(getInterpolator());
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // our animation is ready
        if( w > 0 && h > 0) {
            // Each qualifying size change posts its own start; startAnimationView clears the
            // current animation first, so a repeat start restarts it.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                LogCat.v(TAG, "Handler startAnimationView postDelayed");
                startAnimationView();
            }, 200);
        }
    }

    public void startAnimationView() {
        LogCat.v(TAG, "startAnimationView");
        getImageView().setVisibility(View.VISIBLE);
        getImageView().clearAnimation();
        final Animation anim = getViewAnimation();
        getImageView().startAnimation(anim);
    }

    /**
     * Calculates the animation duration
     *
     * @return the animations duration in milliseconds
     */
    protected abstract long calculateAnimationDuration();

    public abstract Animation createAnimation();

    public Drawable getDrawable() {
        return mDraw;
    }

    public ImageView getImageView() {
        return mImage;
    }

    public Interpolator getInterpolator() {
        return mInterpolator;
    }

    /**
     * Returns the inflated root; inflating with this view as parent returns this view itself, not
     * the top of the window's hierarchy that View.getRootView normally gives.
     */
    @Override
    public View getRootView() {
        return mRootView;
    }

    public TicketHeaderAnimationParams getTicketAnimationParams() {
        return mAnimationParams;
    }

    /**
     * Replaces the cache without applying duration or repeat settings; passing null makes the next
     * getViewAnimation build and configure a fresh animation.
     */
    @Override
    public void setAnimation(final Animation anim) {
        mAnim = anim;
    }

    protected void setTicketAnimationParams(final TicketHeaderAnimationParams params) {
        mAnimationParams = params;
    }

}
