/*
 * Full-size frame that moves a content frame in response to device tilt. The accelerometer
 * callback stores the negated x-axis reading, and a scheduled executor fires every 30 ms after a
 * 200 ms delay. Each tick starts an UpdateTask that computes a new offset from velocity and tilt
 * off the main thread, then sets the content frame's width to that offset. A layout listener
 * measures the image and root widths to set the offset bounds. Hiding the window calls destroy,
 * which stops the sensor and the schedule; showing it again after that runs initViews once more.
 */
package app.countdown;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.field.Destroyable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class AcceleratorView extends FrameLayout implements SensorEventListener, Destroyable {
	private View rootView;
	private ImageView imageView;
	private ViewTreeObserver treeObserver;
	private LinearLayout layout;
	private Drawable drawable;

	private FrameLayout contentFrame;
	private SensorManager sensorManager;
	private ScheduledExecutorService scheduler;
	private boolean destroyed;
	private int viewWidth;
	private int imageWidth;
	/**
	 * Bounds for offset, set by the layout listener once both widths are known.
	 */
	private int minOffset;
	private int maxOffset;
	private float sensorTilt;
	private float tiltAmount;
	private float offset;
	private float lastOffset;
	private float velocity;
	/**
	 * Change in offset on the last tick, clamped to plus or minus maxDelta and reused as the next
	 * velocity.
	 */
	private float offsetDelta;
	public ScheduledFuture<?> scheduledTask;
	private int periodMs = 30;
	private long initialDelay = 200;
	private float sensitivity = 10F;
	private float maxDelta = 30F;
	/**
	 * Half of maxDelta, 15 with the defaults; faster movement in the tilt direction damps the tilt
	 * input.
	 */
	private float threshold = maxDelta / 2;
	private float damping = 1F;

	public AcceleratorView(Context context, Drawable drawable) {
		super(context);
		this.drawable = drawable;
		this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		this.initViews();
	}

	/**
	 * UpdateTask reads and writes the motion state only through these static accessors; the values
	 * are shared by the sensor callback, the background task and the main thread.
	 */
	static float getTiltAmount(AcceleratorView accelerator) {
		return accelerator.tiltAmount;
	}

	static float getDamping(AcceleratorView accelerator) {
		return accelerator.damping;
	}

	static float getSensitivity(AcceleratorView accelerator) {
		return accelerator.sensitivity;
	}

	static int getImageWidth(AcceleratorView accelerator) {
		return accelerator.imageWidth;
	}

	static int getViewWidth(AcceleratorView accelerator) {
		return accelerator.viewWidth;
	}

	static int getMinOffset(AcceleratorView accelerator) {
		return accelerator.minOffset;
	}

	static int getMaxOffset(AcceleratorView accelerator) {
		return accelerator.maxOffset;
	}

	static float getLastOffset(AcceleratorView accelerator) {
		return accelerator.lastOffset;
	}

	static float getOffset(AcceleratorView accelerator) {
		return accelerator.offset;
	}

	static boolean isDestroyed(AcceleratorView accelerator) {
		return accelerator.destroyed;
	}

	static float getVelocity(AcceleratorView accelerator) {
		return accelerator.velocity;
	}

	static float getOffsetDelta(AcceleratorView accelerator) {
		return accelerator.offsetDelta;
	}

	static float getMaxDelta(AcceleratorView accelerator) {
		return accelerator.maxDelta;
	}

	static float getThreshold(AcceleratorView accelerator) {
		return accelerator.threshold;
	}

	static float getSensorTilt(AcceleratorView accelerator) {
		return accelerator.sensorTilt;
	}

	static void setTiltAmount(AcceleratorView accelerator, float tiltAmount) {
		accelerator.tiltAmount = tiltAmount;
	}

	static void setDamping(AcceleratorView accelerator, float damping) {
		accelerator.damping = damping;
	}

	static void setLastOffset(AcceleratorView accelerator, float lastOffset) {
		accelerator.lastOffset = lastOffset;
	}

	static void setOffset(AcceleratorView accelerator, float offset) {
		accelerator.offset = offset;
	}

	static void setVelocity(AcceleratorView accelerator, float velocity) {
		accelerator.velocity = velocity;
	}

	static void setOffsetDelta(AcceleratorView accelerator, float offsetDelta) {
		accelerator.offsetDelta = offsetDelta;
	}

	/**
	 * Applies an offset as the content frame's width in pixels, then requests layout so the change
	 * is drawn.
	 */
	static void setContentWidth(AcceleratorView accelerator, int width) {
		accelerator.contentFrame.getLayoutParams().width = width;
		accelerator.contentFrame.requestLayout();
	}

	private void initViews() {
		AcceleratorView bindAccelerator = this;

		this.rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.eos_tpt_view_ticket_animation_accelerator, this);
		this.imageView = (ImageView) this.rootView.findViewById(R.id.accelerator_icon);
		this.imageView.setImageDrawable(this.drawable);
		this.treeObserver = this.imageView.getViewTreeObserver();
		if (this.treeObserver.isAlive()) {
			// The listener runs on a later layout pass, after layout has been assigned below.
			this.treeObserver.addOnGlobalLayoutListener(() -> {
				AcceleratorView accelerator = bindAccelerator;

                int iw = accelerator.imageWidth;
                // Recomputes only while either width is still unmeasured, so bounds and margins
                // are fixed once both are positive.
                if (iw <= 0 || accelerator.viewWidth <= 0) {
                    accelerator.viewWidth = accelerator.rootView.getWidth();
                    iw = accelerator.imageView.getWidth();
                    accelerator.imageWidth = iw;
                    int vw = accelerator.viewWidth;
                    if (iw > 0 && vw > 0) {
                        int offset = 50;
                        accelerator.minOffset = -iw + offset;
                        // With image width 100 and view width 400, minOffset is -100 + 50 = -50
                        // and maxOffset is 100 + 400 - 100 = 400.
                        accelerator.maxOffset = iw + vw - 2 * offset;
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) accelerator.layout.getLayoutParams();
                        // The negative minOffset is used as both the left and right margin, so the
                        // layout extends past both edges of this view.
                        layoutParams.setMargins(accelerator.minOffset, 0, accelerator.minOffset, 0);
                        accelerator.layout.invalidate();
                    }
                }
            });
		}

		this.layout = (LinearLayout) this.findViewById(R.id.accelerator_layout);
		this.contentFrame = (FrameLayout) this.rootView.findViewById(R.id.accelerator_content_frame);
		this.destroyed = false;
		this.sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		int sensorType = Sensor.TYPE_ACCELEROMETER;
		// SENSOR_DELAY_GAME delivers readings faster than the 30 ms update period.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(sensorType), SensorManager.SENSOR_DELAY_GAME);
		this.scheduler = Executors.newScheduledThreadPool(0);
		Runnable updateTask = () -> {
            AcceleratorView accelerator = bindAccelerator;

            // After destroy, a still-scheduled run throws; an exception in a fixed-rate task
            // suppresses all later runs of it.
            if (!accelerator.destroyed) {
                accelerator.new UpdateTask().execute(new Void[0]);
            } else if (accelerator.scheduledTask != null) {
                throw new RuntimeException("This Exception cancels the ScheduledFuture");
            }
        };
		// The future is kept so destroy and UpdateTask can cancel it.
		this.scheduledTask = this.scheduler.scheduleAtFixedRate(updateTask, this.initialDelay, this.periodMs, TimeUnit.MILLISECONDS);
	}

	@Override
	public final void destroy() {
		if (this.sensorManager != null) {
			this.sensorManager.unregisterListener(this);
		}

		if (this.scheduledTask != null && !this.scheduledTask.isCancelled()) {
			// cancel(false) lets a tick already in progress finish; the destroyed flag stops it
			// from doing more.
			this.scheduledTask.cancel(false);
		}

		if (this.scheduler != null) {
			this.scheduler.shutdown();
		}

		// Marks the view so a later visible window re-runs initViews, which inflates the layout
		// into this view again, re-registers the sensor and starts a new scheduler.
		this.destroyed = true;
		this.treeObserver = null;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Only the x-axis reading is kept, negated, as tilt input; the next update copies it
			// into tiltAmount.
			this.sensorTilt = -event.values[0];
		}
	}

	@Override
	protected final void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);

		// Any visibility other than VISIBLE tears the view down.
		if (visibility == View.VISIBLE) {
			if (this.destroyed) {
				this.initViews();
			}
		} else {
			this.destroy();
		}
	}

	/**
	 * Runs one motion step off the main thread and applies the resulting width on the main thread.
	 */
	private final class UpdateTask extends AsyncTask {
		UpdateTask() {}

		@Override
		protected final Object doInBackground(Object[] params) {
			Void[] voids = (Void[]) params;
			Thread.currentThread().setName("AcceleratorViewMyAsyncTask");

			AcceleratorView accelerator = AcceleratorView.this;
			// A task queued before destroy cancels the schedule and returns FALSE, so nothing is
			// applied.
			if (AcceleratorView.isDestroyed(accelerator)) {
				if (accelerator.scheduledTask != null) {
					accelerator.scheduledTask.cancel(false);
				}
			} else {
				int iw = AcceleratorView.getImageWidth(accelerator);
				// Returns false until the layout listener has measured both widths, so no offset
				// is applied before the bounds exist.
				if (iw <= 0 || AcceleratorView.getViewWidth(accelerator) <= 0) {
					return false;
				}

				AcceleratorView.setTiltAmount(accelerator, AcceleratorView.getSensorTilt(accelerator));
				// Example: velocity 20 and tilt 5 have the same sign, and |20| is above 15, so
				// damping becomes 1 - 20/30 = 0.333 and tilt drops to about 1.667.
				if (Math.abs(AcceleratorView.getVelocity(accelerator)) > AcceleratorView.getThreshold(accelerator) && AcceleratorView.getVelocity(accelerator) * AcceleratorView.getTiltAmount(accelerator) > 0) {
					AcceleratorView.setDamping(accelerator, (float) (1.0 - (Math.abs(AcceleratorView.getVelocity(accelerator)) / AcceleratorView.getMaxDelta(accelerator))));
					AcceleratorView.setTiltAmount(accelerator, AcceleratorView.getTiltAmount(accelerator) * AcceleratorView.getDamping(accelerator));
				}

				// This is velocity + tilt / sensitivity + lastOffset; continuing the example with
				// lastOffset 100 gives 20 + 0.1667 + 100 = 120.17, then clamped to the bounds.
				AcceleratorView.setOffset(accelerator, (AcceleratorView.getVelocity(accelerator) * AcceleratorView.getSensitivity(accelerator) + AcceleratorView.getTiltAmount(accelerator)) / AcceleratorView.getSensitivity(accelerator) + AcceleratorView.getLastOffset(accelerator));
				if (AcceleratorView.getOffset(accelerator) < AcceleratorView.getMinOffset(accelerator)) {
					AcceleratorView.setOffset(accelerator, AcceleratorView.getMinOffset(accelerator));
				}
				if (AcceleratorView.getOffset(accelerator) > AcceleratorView.getMaxOffset(accelerator)) {
					AcceleratorView.setOffset(accelerator, AcceleratorView.getMaxOffset(accelerator));
				}

				// Here delta is 20.17, within the limit of 30, so it becomes the next velocity
				// unchanged.
				AcceleratorView.setOffsetDelta(accelerator, AcceleratorView.getOffset(accelerator) - AcceleratorView.getLastOffset(accelerator));
				if (AcceleratorView.getOffsetDelta(accelerator) > AcceleratorView.getMaxDelta(accelerator)) {
					AcceleratorView.setOffsetDelta(accelerator, AcceleratorView.getMaxDelta(accelerator));
				} else if (AcceleratorView.getOffsetDelta(accelerator) < -AcceleratorView.getMaxDelta(accelerator)) {
					AcceleratorView.setOffsetDelta(accelerator, -AcceleratorView.getMaxDelta(accelerator));
				}

				AcceleratorView.setLastOffset(accelerator, AcceleratorView.getOffset(accelerator));
				AcceleratorView.setVelocity(accelerator, AcceleratorView.getOffsetDelta(accelerator));

				return Boolean.TRUE;
			}

			return Boolean.FALSE;
		}

		@Override
		protected final void onPostExecute(Object result) {
			boolean runOnUI = ((Boolean)result).booleanValue();
			// FALSE from doInBackground means there is no new offset to apply.
			if (!runOnUI) {
				return;
			}

			AcceleratorView accelerator = AcceleratorView.this;
			// The float offset is truncated, so 120.17 sets a width of 120.
			AcceleratorView.setContentWidth(accelerator, (int) AcceleratorView.getOffset(accelerator));
		}
	}
}
