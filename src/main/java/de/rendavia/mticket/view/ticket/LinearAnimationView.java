/*
 * Animates the view's image along one axis with a TranslateAnimation, reading direction, mode,
 * speed and the switched flag from the linear header parameters. createAnimation first rescales
 * the drawable so it fills the view across the axis of motion. It then builds a slide from the
 * image's own size beyond the start edge to one full parent size along the axis. The duration is
 * the root view's size divided by the speed. applyAnimationParams picks restart or reverse
 * repeating and registers this view as listener. onAnimationRepeat then swaps in a mirrored copy
 * of the image on every other pass in mirrored mode.
 */
package de.rendavia.mticket.view.ticket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import de.rendavia.mticket.common.GraphicUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.ticket.TicketHeaderAnimationParamsLinear;

public class LinearAnimationView extends AnimationView implements Animation.AnimationListener {

    private static final String TAG = "LinearAnimationView";

    private static final String DIRECTION_HORIZONTAL = "horizontal";
    /**
     * Flipped copy of the image, built lazily on the first repeat in "repeat_mirrored" mode; null
     * until then.
     */
    private Drawable mDrawMirrored;
    /**
     * The image as it was when the mirrored copy was made, restored on every second repeat.
     */
    private Drawable mDrawOriginal;
    /**
     * True while the unflipped image is shown; onAnimationRepeat toggles it, so the first repeat
     * switches to the mirrored image.
     */
    private boolean start_postion = true;

    public LinearAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearAnimationView(Context context) {
        super(context);
    }

    public void setAnimationAndDrawable(TicketHeaderAnimationParamsLinear ani, Drawable advancedDrawable) {
        setAnimationParams(ani);
        setDrawable(advancedDrawable);
    }

    public void setAnimationParams(TicketHeaderAnimationParamsLinear ani) {
        super.setTicketAnimationParams(ani);
    }

    /**
     * Casts the stored parameters, so they must have been set through setAnimationParams with the
     * linear type; any other parameter type fails here with a ClassCastException.
     */
    @Override
    public TicketHeaderAnimationParamsLinear getTicketAnimationParams() {
        return (TicketHeaderAnimationParamsLinear) super.getTicketAnimationParams();
    }

    @Override
    protected void applyAnimationParams(Animation animation) {
        super.applyAnimationParams(animation);
        LogCat.v(TAG, "applyAnimationParams");
        // Any mode other than "repeat" reverses on each repeat, including "repeat_mirrored", so
        // the image travels back and forth and is flipped to match the new direction.
        if (getTicketAnimationParams().getMode().equals("repeat")) {
            animation.setRepeatMode(Animation.RESTART);
        } else {
            animation.setRepeatMode(Animation.REVERSE);
        }

        // Without this listener onAnimationRepeat is never called, and the mirrored mode would
        // never swap images.
        animation.setAnimationListener(this);
    }

    @Override
    public Animation createAnimation() {
        LogCat.v(TAG, "createAnimation()");
        // Must run before getMinAnimationPercent, which reads the drawable's size and so needs the
        // rescaled one.
        scaleDrawable();

        Animation animation;
        final float minPercent = getMinAnimationPercent();
        final float maxPercent = getMaxAnimationPercent();

        // Only the axis of motion moves; the other axis stays at 0 for the whole animation.
        if (getTicketAnimationParams().getDirection().equals(DIRECTION_HORIZONTAL)) {
            // Switched runs the same range backwards, so the image enters from the far edge and
            // leaves past the start edge.
            if (getTicketAnimationParams().isSwitched()) {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, maxPercent, Animation.RELATIVE_TO_PARENT, minPercent,
                        Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
            } else {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, minPercent, Animation.RELATIVE_TO_PARENT, maxPercent,
                        Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
            }
        } else {
            if (getTicketAnimationParams().isSwitched()) {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, maxPercent, Animation.RELATIVE_TO_PARENT, minPercent);
            } else {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, minPercent, Animation.RELATIVE_TO_PARENT, maxPercent);
            }
        }
        return animation;
    }

    private float getMinAnimationPercent() {
        final float minPercent;
        final float decisiveViewSize = getDecisiveViewSize(getRootView());
        ImageView superView = getImageView();
        // Negative ratio of image size to root view size along the axis, so the image starts just
        // outside the start edge. Example: root width 1000 px, image width 250 px gives -0.25. A
        // missing drawable gives 0, and the slide starts at the edge.
        minPercent = -(getDecisiveDrawableSize(superView.getDrawable()) / decisiveViewSize);
        return minPercent;
    }

    /**
     * A fraction of 1 moves the image by one full parent size, placing its leading edge at the far
     * edge.
     */
    private float getMaxAnimationPercent() {
        return 1F;
    }

    @Override
    protected long calculateAnimationDuration() {
        // Duration in milliseconds is the root view size over the speed in pixels per second.
        // Example: width 1080 px and speed 100 dp at density 3 (300 px) gives 3.6 s, which is 3600
        // ms.
        final float distance = getDecisiveViewSize(getRootView());
        float dif = distance / GraphicUtils.dpToPx(getTicketAnimationParams().getSpeed(), getContext());
        LogCat.v(TAG, "getAnimationDuration() distance: " + distance + " Pixel" + "   => dip: ");
        LogCat.v(TAG, "getAnimationDuration() dif: " + dif);
        int result = (int) (dif * 1000);
        LogCat.v(TAG, "getAnimationDuration() calculated Duration: " + result);
        return result;
    }

    /**
     * Size of the view along the axis of motion: width for "horizontal", height for any other
     * direction string.
     */
    private int getDecisiveViewSize(View view) {
        if (getTicketAnimationParams().getDirection().equals(DIRECTION_HORIZONTAL)) {
            return view.getWidth();
        } else {
            return view.getHeight();
        }
    }

    private int getDecisiveDrawableSize(Drawable drawable) {
        // A missing drawable counts as size 0 instead of failing.
        if (drawable == null) {
            return 0;
        }
        if (getTicketAnimationParams().getDirection().equals(DIRECTION_HORIZONTAL)) {
            return drawable.getIntrinsicWidth();
        } else {
            return drawable.getIntrinsicHeight();
        }
    }

    /**
     * Rescales the current drawable to fill this view across the axis of motion, keeping its
     * aspect ratio.
     */
    private void scaleDrawable() {
        LogCat.v(TAG, "scaleDrawable()");
        Drawable oldDrawable = getImageView().getDrawable();
        if (oldDrawable == null) {
            return;
        }
        // Width-to-height ratio of the current image, used to keep its proportions while one side
        // is fitted to the view.
        float ratio = (float) oldDrawable.getIntrinsicWidth() / (float) oldDrawable.getIntrinsicHeight();
        int heigth;
        int width;
        if (getTicketAnimationParams().getDirection().equals(DIRECTION_HORIZONTAL)) {
            // use the measured height => the full height will be used without cropping
            heigth = getHeight();
            width = (int) (heigth * ratio);
        } else {
            // use the measured width => the full width will be used without cropping
            width = getWidth();
            heigth = (int) (width / ratio);
        }
        // Before layout the view size is 0; the image is then left unscaled.
        if (width > 0 && heigth > 0) {
            LogCat.v(TAG, "scaleDrawable() new Size: " + width + " x " + heigth + " Pixel (WxH)");
            Bitmap bitmap = drawableToBitmap(oldDrawable);
            // Replaces the shown drawable, so repeated calls rescale from the previously scaled
            // image.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, heigth, true);
            BitmapDrawable scaledBitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            setDrawable(scaledBitmapDrawable);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        LogCat.v(TAG, " onAnimationEnd");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Swaps images only in "repeat_mirrored"; in that mode the repeat mode is reverse, so each
        // repeat is a change of direction.
        if (getTicketAnimationParams().getMode().equals("repeat_mirrored")) {
            LogCat.v(TAG, " onAnimationRepeat mirroring now");
            // Builds the flipped copy once, from whatever image is shown at the first repeat.
            if (mDrawOriginal == null && mDrawMirrored == null) {
                createMirroredDrawable();
            }
            start_postion = !start_postion; // toggle position
            if (start_postion) {
                setDrawable(mDrawOriginal);
            } else {
                setDrawable(mDrawMirrored);
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        LogCat.v(TAG, " onAnimationStart");
    }

    private void createMirroredDrawable() {
        // Keeps the current image so it can be restored after the mirrored one.
        mDrawOriginal = getDrawable();
        Bitmap bitmap = drawableToBitmap(getDrawable());
        Matrix matrix = new Matrix();
        // Flips across the axis of motion: x for horizontal sliding, y for vertical.
        if (getTicketAnimationParams().getDirection().equals(DIRECTION_HORIZONTAL)) {
            // mirror for horizontal sliding
            matrix.preScale(-1.0f, 1.0f);
        } else {
            // mirror for vertical sliding
            matrix.preScale(1.0f, -1.0f);
        }
        Bitmap inBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        mDrawMirrored = new BitmapDrawable(getResources(), inBitmap);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // Returns the drawable's own bitmap rather than a copy.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Any other drawable is rendered at its intrinsic size, which must be positive because
        // createBitmap rejects zero or negative sizes.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
