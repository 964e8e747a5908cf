/*
 * Base view that shows one icon spun by a repeating animation supplied by a subclass. Setting the
 * icon hides it; the first time the view gets a non-zero size, startAnimating runs on the main
 * thread 200 ms later. It shows the icon, creates the animation once through createAnimation and
 * applyAnimationSettings, and starts it. Subclasses provide the animation and the duration of one
 * cycle.
 */
package app.countdown;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.ticket.Animation2;

public abstract class AnimatedIconView extends LinearLayout {
	private View rootView;
	private ImageView iconView;
	private Drawable icon;
	private final LinearInterpolator interpolator;
	private Animation currentAnimation;
	private Animation2 ticket;

	public AnimatedIconView(Context context) {
		super(context);
		this.interpolator = new LinearInterpolator();
		this.rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.eos_tpt_view_ticket_animation_icon, this);
		this.iconView = (ImageView) rootView.findViewById(R.id.original_icon);
	}

	public static void startAnimating(AnimatedIconView iconView) {
		int logLevel = Logger.level;

		iconView.iconView.setVisibility(View.VISIBLE);
		iconView.iconView.clearAnimation();

		// The animation is created once and reused; one stored through setAnimation is used as is,
		// without these settings.
		if (iconView.currentAnimation == null) {
			iconView.currentAnimation = iconView.createAnimation();
			iconView.applyAnimationSettings(iconView.currentAnimation);
		}

		iconView.iconView.startAnimation(iconView.currentAnimation);
	}

	protected void applyAnimationSettings(Animation animation) {
		if (animation != null) {
			int logLevel = Logger.level;

			animation.setDuration(this.getDuration());
			// Repeats forever at constant speed, with one cycle lasting the subclass's duration.
			animation.setRepeatCount(Animation.INFINITE);
			animation.setInterpolator(this.interpolator);
		}
	}

	public abstract Animation createAnimation();

	protected abstract long getDuration();

	public final Drawable getIcon() {
		return this.icon;
	}

	public final ImageView getIconView() {
		return this.iconView;
	}

	public final Animation2 getTicket() {
		return this.ticket;
	}

	@Override
	public final View getRootView() {
		return this.rootView;
	}

	public final void setIcon(Drawable icon) {
		this.icon = icon;
		this.iconView.setImageDrawable(this.icon);
		// The icon stays hidden until startAnimating makes it visible.
		this.iconView.setVisibility(View.INVISIBLE);
	}

	protected final void setTicket(Animation2 ticket) {
		this.ticket = ticket;
	}

	@Override
	protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);

		// Every resize to a positive size posts another restart, which clears and restarts the
		// same animation.
		if (width > 0 && height > 0) {
			new Handler(Looper.getMainLooper()).postDelayed(() -> {
				startAnimating(AnimatedIconView.this);
			}, 200);
		}
	}

	@Override
	public final void setAnimation(Animation animation) {
		this.currentAnimation = animation;
	}
}
