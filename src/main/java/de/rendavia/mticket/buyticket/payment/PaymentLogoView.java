/*
 * Frame layout that inflates its own layout into itself on construction and exposes the contained
 * logo image. setLogoDrawable fills that image and makes the view visible.
 */
package de.rendavia.mticket.buyticket.payment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.rendavia.mticket.R;

public class PaymentLogoView extends FrameLayout
{

    private ImageView logoImage;

    public PaymentLogoView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        // Passing this view as root with attach set to true adds the inflated children directly to
        // it, so the findViewById call below can locate the logo image.
        LayoutInflater.from(context).inflate(2131624088, this, true);

        logoImage = findViewById(R.id.logoImage);
    }

    public final ImageView getLogoImage()
    {
        return logoImage;
    }

    /**
     * Shows the view with the given logo.
     *
     * @param logoDrawable image to set (can be null).
     */
    public final void setLogoDrawable(final Drawable logoDrawable)
    {
        setVisibility(VISIBLE);

        logoImage.setImageDrawable(logoDrawable);
    }
}
