/*
 * Slides an image sideways as the device is tilted, driven by the accelerometer's x reading. The
 * sensor callback only stores the latest acceleration. A scheduled executor fires every 30 ms,
 * after a 200 ms delay. Each tick starts an AsyncTask that, off the main thread, turns that
 * acceleration into a damped, capped velocity and an edge-clamped position. On the main thread it
 * then sets a margin view's width to that position. Hiding the window calls destroy, and showing
 * it again afterwards re-runs init.
 */
package de.rendavia.mticket.view.ticket;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.rendavia.mticket.view.Destroyable;
import de.rentero.mobile.android.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AcceleratorView extends FrameLayout implements SensorEventListener, Destroyable {
    private static final String TAG = "AcceleratorView";

    private SensorManager mSensorManager;
    private Sensor sensor;

    private ImageView mImage;
    private View mRootView;
    private Drawable mDrawable;

    private ViewTreeObserver viewTreeObserver;

    private LinearLayout parent_view_linear;
    private FrameLayout marginView;

    // variables for full usage between different methods and threads
    private int mImageWidth;
    private int mLayoutWidth;
    private int period = 30;     // update period in milliseconds
    private float smoothedAcceleration;
    private float previousPosition;
    private float position;
    private float previousVelocity;
    private float velocity;
    /**
     * Divides the summed term in the position update, so each tick adds the previous velocity
     * unchanged plus one tenth of the acceleration.
     */
    private float inertia = 10;
    private float vTop = 30; // maximum movement per update
    private float vTopHalf = vTop / 2;
    /**
     * Damping multiplier for acceleration, recomputed only when the previous speed exceeds
     * vTopHalf in the same direction; because speed is capped at vTop it lies between 0 and just
     * under 0.5.
     */
    private float faktor = 1;
    private float xAcceleration;
    /**
     * Travel limits for position, set by the layout listener; for a 300 px image in a 1000 px
     * layout they become -250 and 1200.
     */
    private int mLeftEdge;
    private int mRightEdge;
    private long mInitialStartDelay = 200; // delay between showing the screen and animation start

    /**
     * Shared by the main thread, the executor thread and AsyncTask threads; once destroy sets it,
     * new ticks stop launching tasks and a running task skips its work.
     */
    private boolean shouldFinish;
    private ScheduledExecutorService executor;
    public ScheduledFuture<?> future;


    public AcceleratorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AcceleratorView(Context context, Drawable drawable) {
        super(context);
        mDrawable = drawable;
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        init();
    }

    /**
     * Runs from a constructor and again on each re-show after destroy; the layout is inflated only
     * once, but every call registers a new sensor listener, a new executor and another layout
     * listener.
     */
    private void init() {
        if (mRootView == null) {
            mRootView = LayoutInflater.from(getContext()).inflate(R.layout.eos_ms_rentero_security_element_gyroscope, this);
        }

        mImage = mRootView.findViewById(R.id.rentero_gyroscope_image);
        mImage.setImageDrawable(mDrawable);

        viewTreeObserver = mImage.getViewTreeObserver();

        if (viewTreeObserver.isAlive()) {
            // Runs on a later layout pass, by which time parent_view_linear has been looked up
            // below; until both widths are positive every tick skips its work, and once they are
            // this guard turns further calls into no-ops.
            viewTreeObserver.addOnGlobalLayoutListener(() -> {
                if (mImageWidth <= 0 || mLayoutWidth <= 0) {
                    mLayoutWidth = mRootView.getWidth();
                    mImageWidth = mImage.getWidth();
                    if (mImageWidth > 0 && mLayoutWidth > 0) {
                        mLeftEdge = - mImageWidth +50; // to reduce border shadow
                        mRightEdge = mLayoutWidth + mImageWidth -100;  // to reduce border shadow
                        LinearLayout.MarginLayoutParams layoutParams = (MarginLayoutParams) parent_view_linear.getLayoutParams();
                        layoutParams.setMargins(mLeftEdge, 0, mLeftEdge, 0);
                        parent_view_linear.invalidate();
                    }
                }
            });
        }

        parent_view_linear = findViewById(R.id.parent_view_linear);
        marginView = mRootView.findViewById(R.id.marginView);

        shouldFinish = false;


        initSensor();

        // MARK: Scheduled Executors
        executor = Executors.newScheduledThreadPool(0);
        // Once shouldFinish is set, throwing here ends the fixed-rate schedule, because a periodic
        // task that throws is not run again.
        future = executor.scheduleAtFixedRate(() -> {
            if(! shouldFinish) {
                new MyAsyncTask().execute();
            } else {
                if(future != null) {
                    throw new RuntimeException("This Exception cancels the ScheduledFuture");
                }
            }
        }, mInitialStartDelay, period, TimeUnit.MILLISECONDS);
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Visibility changes can arrive repeatedly; a visible one after a hidden one starts a new
        // sensor listener and executor, and each hidden one releases them.
        if (visibility == View.VISIBLE) {
            // shouldFinish is true only after destroy, so the first VISIBLE event after
            // construction does not re-run init.
            if (shouldFinish) {
                init();
            }
        } else {
            destroy();
        }
    }

    private void initSensor(){
        mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    private void removeSensor(){
        if(mSensorManager != null) {
            mSensorManager.unregisterListener( this );
        }
    }

    /**
     * Each reading overwrites the previous one, so a tick uses whichever value arrived last and
     * readings between ticks are dropped.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // horizontal acceleration is stored in xAcceleration
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            xAcceleration = - event.values[0];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // no need to use this callback
    }

    /**
     * Every position below zero, down to mLeftEdge, gives a zero-width margin.
     */
    private void updatePosition(int position) {
        // the width of the margin view moves the image
        ViewGroup.LayoutParams layoutParams = marginView.getLayoutParams();
        layoutParams.width = Math.max(position, 0);
        marginView.requestLayout();
    }

    private class MyAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            Thread.currentThread().setName("AcceleratorViewMyAsyncTask");

            // stop it on cancel
            if(shouldFinish) {
                if(future != null) {
                    future.cancel(false);
                }
            } else {

                if (mImageWidth > 0 && mLayoutWidth > 0) {

                    // decrease acceleration if we moving too fast
                    smoothedAcceleration = xAcceleration;
                    // Damping applies only when the last speed exceeds 15 and acceleration pushes
                    // the same way: with previousVelocity 20 and xAcceleration 4, faktor is 1 -
                    // 20/30 = 0.33 and acceleration drops to about 1.33. Acceleration against the
                    // motion is never reduced.
                    if (Math.abs(previousVelocity) > vTopHalf) {
                        if ((previousVelocity * smoothedAcceleration) > 0) {
                            faktor = (float) (1.0 - Math.abs(previousVelocity) / vTop);
                            smoothedAcceleration = smoothedAcceleration * faktor;
                        }
                    }

                    // With inertia 10 this is previousPosition + previousVelocity +
                    // smoothedAcceleration / 10; in the example above position advances by 20 +
                    // 0.133.
                    position = previousPosition + (smoothedAcceleration + previousVelocity * inertia) / inertia;

                    // don`t let it fly out
                    if (position < mLeftEdge) {
                        position = mLeftEdge;
                    }
                    if (position > mRightEdge) {
                        position = mRightEdge;
                    }

                    // Velocity comes from the clamped position, so at an edge it shrinks to the
                    // distance actually moved.
                    velocity = position - previousPosition;

                    // set limit for velocity
                    if (velocity > vTop) {
                        velocity = vTop;
                    } else if (velocity < -vTop) {
                        velocity = -vTop;
                    }

                    // save current and previous values
                    previousPosition = position;
                    previousVelocity = velocity;

                    return true;
                }
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean value) {
            if(value) {
                updatePosition((int) position);
            }
        }
    }

    /**
     * Unregisters the sensor, then stops the schedule; shutdown keeps new ticks from starting, and
     * shouldFinish stops any task already launched.
     */
    @Override
    public void destroy() {
        removeSensor();

        // CANCEL THE ScheduledFuture
        if(future != null) {
            if(! future.isCancelled()) {
                future.cancel(false);
            }
        }

        // KILL THE THREAD
        if(executor != null) {
            executor.shutdown();
        }

        shouldFinish = true;
        viewTreeObserver = null;
    }
}
