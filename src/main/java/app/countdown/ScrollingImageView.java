package app.countdown;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import de.rendavia.mticket.common.GraphicUtils;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.ticket.LinearAnimation;

public final class ScrollingImageView extends AnimatedIconView implements Animation.AnimationListener {

	private Drawable originalDrawable;

	private BitmapDrawable mirroredDrawable;
	
	/**
	 * Determines whether to show the original icon
	 * or its mirrored variant for the repeat_mirrored
	 * animation mode.
	 */
	private boolean showOriginal = true;
	
	public ScrollingImageView(Context context) {

		super(context);
	}
	
	/*
	 * Sets the ticket (data source) and icon.
	 */
	public final void setData(LinearAnimation ticket, Drawable icon) {
		
		setTicket(ticket);
		setIcon(icon);
		
	}
	
	@Override
	public final Animation createAnimation() {

		int logLevel = Logger.level;
		
		int width = getWidth();
		int height = getHeight();
		float proportion;						// The proportions of the icon's width/height.
		int scaledWidth, scaledHeight = 0;

		// Pre-scales the icon to the view's size along the scrolling direction.
		Drawable scalable = getIconView().getDrawable();
		if ( scalable != null ) {

	    	// Width divided by height; an icon with zero intrinsic height yields infinity or NaN
	    	// here.
	    	proportion = (float) scalable.getIntrinsicWidth() / (float) scalable.getIntrinsicHeight();

			// Horizontal
			if ( getTicket().getDirection().equals("horizontal") ) {

				scaledHeight = height;
				scaledWidth = (int) ((float) scaledHeight * proportion);

			} else { // Vertical.

				scaledWidth = width;
				// For vertical scrolling the width is divided by the width-to-height
				// ratio.
				scaledHeight = (int) ((float) scaledWidth / proportion);
			}

			// Skips scaling while no dimensions are available.
			if ( scaledWidth > 0 && scaledHeight > 0 ) {

                // Bitmap icons are scaled directly; other drawable types are rendered at the
                // scaled size.
                Bitmap scaledImage;
                if ( scalable instanceof BitmapDrawable ) {
                    Bitmap originalImage = ((BitmapDrawable) scalable).getBitmap();
                    scaledImage = Bitmap.createScaledBitmap(originalImage, scaledWidth, scaledHeight, true);
                } else {
                    scaledImage = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(scaledImage);
                    scalable.setBounds(0, 0, scaledWidth, scaledHeight);
                    scalable.draw(canvas);
                }

                setIcon(new BitmapDrawable(getResources(), scaledImage));

            }

		}

		TranslateAnimation transformQuadro;
		
		// Gets the view's root to have access to its real size.
		width = getRootView().getWidth();
		height = getRootView().getHeight();
		int animScaledWidth = 0;
		int animScaledHeight = 0;

		// Reads the icon again, as it may have been replaced by its scaled version.
		Drawable scaled = getIconView().getDrawable();
		if ( scaled != null ) {
			if (getTicket().getDirection().equals("horizontal")) {

				animScaledHeight = height;
				animScaledWidth = scaled.getIntrinsicWidth();

			} else { // Vertical.

				animScaledHeight = scaled.getIntrinsicHeight();
				animScaledWidth = width;

			}

		}

		// Start or end offset that moves the icon fully out of the root view, relative to the root's size.
		float pictureOffsetPercent = -((float) (animScaledWidth) / (float) width);
		float pictureOffsetPercentHeight = -((float) (animScaledHeight) / (float) height);
		
		if ( getTicket().getDirection().equals("horizontal") ) {
			// Horizontal movement.
			if ( getTicket().isSwitched() ) { // Right-left.
				// Starting at 1.0 begins the icon just beyond the right edge; ending at the
				// negative offset lets it leave fully on the left.
				transformQuadro = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 1.0f,
						Animation.RELATIVE_TO_PARENT, pictureOffsetPercent,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f );
			}
			else { // Left-right.
				transformQuadro = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, pictureOffsetPercent,
						Animation.RELATIVE_TO_PARENT, 1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f );
			}
			
		}
		else {
			// Vertical movement.
			if ( getTicket().isSwitched() ) { // Down-up.
				transformQuadro = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 1.0f,
						Animation.RELATIVE_TO_PARENT, pictureOffsetPercentHeight);
			}
			else { // Up-down.
				transformQuadro = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, pictureOffsetPercentHeight,
						Animation.RELATIVE_TO_PARENT, 1.0f );
			}

		}
		
		return transformQuadro;
		
	}
	
	@Override
	protected final void applyAnimationSettings(Animation animation) {

		super.applyAnimationSettings(animation);
		
		int logLevel = Logger.level;
		if ( getTicket().getMode().equals("repeat") ) {
			animation.setRepeatMode(Animation.RESTART); // Same direction.
		}
		else {
			// Any mode other than "repeat", including "repeat_mirrored", reverses direction on
			// each repetition.
			animation.setRepeatMode(Animation.REVERSE); // Reversing direction.
		}
		
		animation.setAnimationListener(this);
		
	}
	
	@Override
	protected final long getDuration() {
		
		/*
		The duration is the time the icon takes to cover the root view's
		length along the scrolling direction, with the speed converted from dp to pixels.
		 */
		
		View root = getRootView();
		float animatedDesiredLength = getTicket().getDirection().equals("horizontal") ? root.getWidth() : root.getHeight();
		
		float speed = GraphicUtils.dpToPx(getTicket().getSpeed(), getContext());

		int logLevel = Logger.level;
		
		// Milliseconds to cover the root at the given speed, e.g. 1080 px at 540 px per second
		// gives 2000 ms; a zero speed gives infinity, which the int cast clamps.
		int duration = (int) (1000 * (animatedDesiredLength / speed));

		return duration;
		
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		
		int logLevel = Logger.level;
		
	}
		
	@Override
	public final void onAnimationRepeat(Animation animation) {
		
		if ( getTicket().getMode().equals("repeat_mirrored") ) {
			
			int logLevel = Logger.level;
			
			// Creates a mirrored clone of the original icon.
			if ( originalDrawable == null && mirroredDrawable == null ) {
			
				Bitmap originalMap;
				Bitmap mirroredMap;
				
				// Backs up the original.
				originalDrawable = getIcon();
				
				// Creates a mirrored version.
				Drawable toBeMirrored = getIcon();
				
				if ( toBeMirrored instanceof BitmapDrawable ) {
					originalMap = ((BitmapDrawable) toBeMirrored).getBitmap();
				}
				else {
					// Non-bitmap drawables are rendered into a bitmap of their intrinsic size so
					// they can be flipped; a drawable without intrinsic size makes createBitmap
					// throw.
					originalMap = Bitmap.createBitmap(
			                toBeMirrored.getIntrinsicWidth() ,
			                toBeMirrored.getIntrinsicHeight(),
			                Bitmap.Config.ARGB_8888);
			        Canvas canvas = new Canvas(originalMap);
			        toBeMirrored.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			        toBeMirrored.draw(canvas);
				}
				
			    Matrix matrix = new Matrix();
			    
			    // Depending on the mirroring direction, we scale the icon along either its axis.
			    if ( getTicket().getDirection().equals("horizontal") ) {
			    	// Horizontal scrolling flips the icon left to right, vertical scrolling flips
			    	// it top to bottom, matching the reversed travel direction.
			    	matrix.preScale(-1.0f, 1.0f);
			    }
			    else {
			    	matrix.preScale(1.0f, -1.0f);
			    }
			    
			    mirroredMap = Bitmap.createBitmap(originalMap, 0, 0,
			    		originalMap.getWidth(),
			    		originalMap.getHeight(),
			    		matrix, false);
			    
				mirroredDrawable = new BitmapDrawable(getResources(), mirroredMap);
			
			}
			
			// Back-and-forth switching of the Drawables.
			showOriginal = !showOriginal;
			if ( showOriginal ) {
				setIcon(originalDrawable);
			}
			else {
				setIcon(mirroredDrawable);
			}
			
		}
		
	}
	
	@Override
	public final void onAnimationStart(Animation animation) {
		
		int logLevel = Logger.level;
		
	}

}
