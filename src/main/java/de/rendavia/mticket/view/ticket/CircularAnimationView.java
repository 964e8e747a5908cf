/*
 * Spins the image one full turn per cycle, with direction and speed taken from circular header
 * params; those params must be set, for example through setAnimationAndDrawable, before the
 * animation is first built, since both createAnimation and the duration read them.
 */
package de.rendavia.mticket.view.ticket;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import de.rendavia.mticket.model.ticket.TicketHeaderAnimationParamsCircular;

public class CircularAnimationView extends AnimationView {

    public static final String TAG = "CircularAnimationView";

    public CircularAnimationView(final Context context) {
        super(context);
    }

    public CircularAnimationView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationAndDrawable(TicketHeaderAnimationParamsCircular params, Drawable draw) {
        this.setAnimationParams(params);
        this.setDrawable(draw);
    }

    public void setAnimationParams(final TicketHeaderAnimationParamsCircular params) {
        super.setTicketAnimationParams(params);
    }

    @Override
    public TicketHeaderAnimationParamsCircular getTicketAnimationParams() {
        return (TicketHeaderAnimationParamsCircular) super.getTicketAnimationParams();
    }

    @Override
    public Animation createAnimation() {
        // Pivots at half the parent's width and height; switched params run from 360 to 0 degrees,
        // the opposite direction to the default.
        return getTicketAnimationParams().isSwitched() ? new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f)
                : new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
    }

    @Override
    protected long calculateAnimationDuration() {
        // Speed acts as degrees per second: at speed 36 one turn takes 360 / 36 * 1000 = 10000 ms.
        return (360 / getTicketAnimationParams().getSpeed()) * 1000;
    }
}
