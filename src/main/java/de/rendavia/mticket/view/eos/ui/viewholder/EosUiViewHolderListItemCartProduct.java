/*
 * Wraps an EosUiListItemCartProduct in a vertical LinearLayout with a divider below it and exposes
 * that wrapper as the holder's view, so the base class's visibility, click, enabled and focus
 * calls act on item and divider together. Headline, subtitle, price, badge text and badge icon are
 * forwarded to the item; description shares the subtitle, and progress, keyboard, correction,
 * error and input-type calls are ignored. getValue() always returns null.
 */
package de.rendavia.mticket.view.eos.ui.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import eos.uptrade.ui_components.EosUiListItemCartProduct;

public class EosUiViewHolderListItemCartProduct extends EosUiViewHolderBase {

    private final EosUiListItemCartProduct mView;
    /**
     * Built once in the constructor and returned by getView(); mView is only its first child.
     */
    private final View compoundView;

    public EosUiViewHolderListItemCartProduct(EosUiListItemCartProduct view, Context context) {
        super();
        mView = view;
        // mView has to be assigned before this call, because createCompoundView adds it to the new
        // layout.
        compoundView = createCompoundView(context);
    }

    private View createCompoundView(Context context) {
        LinearLayout compoundView = new LinearLayout(context);
        compoundView.setOrientation(LinearLayout.VERTICAL);

        // The order of addView sets the stacking: item on top, divider underneath.
        compoundView.addView(mView);
        compoundView.addView(createDivider(context));

        // One params object is given to both the item and the wrapper: full parent width, height
        // wrapping the content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(layoutParams);
        compoundView.setLayoutParams(layoutParams);

        return compoundView;
    }

    @Override
    public void setHeadlineText(CharSequence headlineText) {
        mView.setHeadlineText(headlineText);
    }

    public void setPriceText(CharSequence priceText) {
        mView.setPriceText(priceText);
    }

    /**
     * Accepted but has no effect on the cart product item.
     */
    public void setProgress(boolean enabled) {
        // Does not take effect here
    }

    public void setBadgeText(CharSequence badgeText) {
        mView.setBadgeText(badgeText);
    }

    public void setBadgeIcon(Drawable badgeIcon) {
        mView.setBadgeIcon(badgeIcon);
    }

    @Override
    public void setValueText(CharSequence valueText) {
        mView.setSubtitleText(valueText);
    }

    @Override
    public void setDescriptionText(CharSequence descriptionText) {
        // Description and value both write the subtitle, so the later call wins.
        setValueText(descriptionText);
    }

    @Override
    public CharSequence getValue() {
        return null;
    }

    @Override
    public void setupKeyboardNextButton(TextView.OnEditorActionListener actionListener) {
        // Does not take effect here
    }

    @Override
    public void setCorrectionText(CharSequence correctionText) {
        // Does not take effect here
    }

    @Override
    public void setErrorText(CharSequence errorText) {
        // Does not take effect here
    }

    @Override
    public void setInputType(int inputType) {
        // Does not take effect here
    }

    @Override
    public View getView() {
        return compoundView;
    }
}
