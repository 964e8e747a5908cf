/*
 * Controls the activity's bottom button bar, the form information text, the title-bar divider and
 * the support action bar from one place. The constructor looks up all views once by id, hides the
 * secondary and tertiary buttons and clears the title, so every new instance starts from that
 * state. The container and divider methods come in show and hide pairs that keep the divider's
 * visibility and the bar's elevation in step. Action bar elevation is handled separately, either
 * from a theme attribute or reset to zero.
 */
package app.field;

import app.ticket.manager.EntitlementsRunnable;

import app.manifest.dialog.RenteroBaseActivity;

import app.ticket.list.ExternalActivityClickListener;

import de.rendavia.mticket.helper.EosViewUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import eos.uptrade.ui_components.EosUiButton;

public final class FieldValue
{

    private final ViewGroup container;

    private final EosUiButton primaryButton;

    private final EosUiButton secondaryButton;

    private final EosUiButton tertiaryButton;

    private final TextView infoText;

    /**
     * May be absent from the layout, so every use checks it for null.
     */
    private final View divider;

    private final RenteroBaseActivity activity;

    /**
     * Standard Konstruktur.
     *
     * @param activity
     *         Aufrufende Activity
     */
    public FieldValue(final RenteroBaseActivity activity)
    {
        // The activity's content view must already be set, otherwise these lookups return null and
        // the calls below fail.
        this.activity = activity;
        this.container = (ViewGroup) activity.findViewById(R.id.button_bar);
        this.primaryButton = (EosUiButton) activity.findViewById(R.id.button_primary);
        this.secondaryButton = (EosUiButton) activity.findViewById(R.id.button_secondary);
        this.tertiaryButton = (EosUiButton) activity.findViewById(R.id.button_tertiary);
        this.infoText = (TextView) activity.findViewById(R.id.form_information_text);
        this.setSecondaryVisibility(View.GONE);
        this.setTertiaryVisibility(View.GONE);
        this.divider = activity.findViewById(R.id.divider_titlebar);
        this.setActionBarTitle("");
        activity.getSupportActionBar().q();
    }

    /**
     * Static helper that also re-enables the button, so a button left disabled by
     * setPrimaryLoading becomes clickable again once its text is set.
     */
    public static void setPrimaryButtonText(final FieldValue base, final String buttonText)
    {
        base.primaryButton.setText(buttonText);
        base.primaryButton.setContentDescription(buttonText);
        base.setPrimaryEnabled(true);
    }

    /**
     * Hides the bar and, through hideDivider, also removes the divider and the bar's elevation.
     */
    public final void hideContainer()
    {
        this.container.setVisibility(View.GONE);
        this.hideDivider();
    }

    public final void clearPrimaryButton()
    {
        // Clears the click listener along with hiding the button; setPrimaryAction shows it again
        // with a new listener.
        this.primaryButton.setOnClickListener(null);
        this.primaryButton.setVisibility(View.GONE);
    }

    public final void hideDivider()
    {
        if (this.divider != null)
        {
            this.divider.setVisibility(View.GONE);
        }
        this.container.setElevation(0.0f);
    }

    public final void postPrimaryText(final String buttonText)
    {
        // Posting defers the text change to the button's message queue, so it is applied later on
        // the UI thread rather than during this call.
        this.primaryButton.post(new EntitlementsRunnable(1, this, buttonText));
    }

    public final void resetActionBarElevation()
    {
        this.activity.getSupportActionBar().setElevation(0.0f);
    }

    public final void applyActionBarElevation()
    {
        final ActionBar element = this.activity.getSupportActionBar();
        final Context applicationContext = this.activity.getApplicationContext();
        // Reads one dimension attribute from the active theme, defaulting to 0 pixels when the
        // theme lacks it; the TypedArray is recycled once the value is read, as the platform
        // requires.
        final TypedArray obtainStyledAttributes = applicationContext.getTheme()
                .obtainStyledAttributes(EosViewUtils.getActiveThemeId(applicationContext), new int[]{2130969412});
        final int dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(0, 0);
        obtainStyledAttributes.recycle();
        element.setElevation(dimensionPixelSize);
    }

    public final void setInfoText(final String text)
    {
        final TextView infoText = this.infoText;
        // Animates the change within the parent layout; a null or empty text hides and clears the
        // row, while any other text shows it.
        TransitionManager.beginDelayedTransition((ViewGroup) infoText.getParent());
        if (text != null && !"".equals(text))
        {
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(text);
        }
        else
        {
            infoText.setVisibility(View.GONE);
            infoText.setText("");
        }
    }

    public final void setPrimaryEnabled(final boolean enabled)
    {
        this.primaryButton.setEnabled(enabled);
    }

    public final void setPrimaryLoading(final boolean loading)
    {
        // A loading button is also disabled, and ending loading re-enables it whatever its earlier
        // state.
        this.primaryButton.setLoading(loading);
        this.setPrimaryEnabled(!loading);
    }

    public final void setActionBarTitle(final int n)
    {
        this.setActionBarTitle(this.activity.getString(n));
    }

    public final void setActionBarTitle(final CharSequence title)
    {
        this.activity.getSupportActionBar().t(title);
    }

    public final void setSecondaryVisibility(final int visibility)
    {
        this.secondaryButton.setVisibility(visibility);
    }

    public final void setButtonListeners(final ExternalActivityClickListener externalActivityClickListener)
    {
        this.secondaryButton.setOnClickListener(externalActivityClickListener);
        this.tertiaryButton.setOnClickListener(externalActivityClickListener);
    }

    public final void setTertiaryVisibility(final int visibility)
    {
        this.tertiaryButton.setVisibility(visibility);
    }

    public final void showContainer()
    {
        this.container.setVisibility(View.VISIBLE);
        this.showDivider();
    }

    public final void showDivider()
    {
        if (this.divider != null)
        {
            this.divider.setVisibility(View.VISIBLE);
        }
        // The elevation equals the divider line height dimension; hideDivider sets it back to 0.
        this.container.setElevation(
                this.container.getResources().getDimensionPixelSize(R.dimen.list_item_divider_line_height));
    }

    /**
     * Shows the primary button with the given label and listener; the content description mirrors
     * the label so accessibility services read the same text.
     */
    public final void setPrimaryAction(final String text, final View.OnClickListener primaryClickListener)
    {
        final EosUiButton primaryButton = this.primaryButton;
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setText(text);
        primaryButton.setContentDescription(null);
        primaryButton.setOnClickListener(primaryClickListener);
        primaryButton.setContentDescription(text);
    }
}
