/*
 * Maps the holder interface onto an EosUiListItem: headline, subtitle (as value text), label,
 * description and error message each go to the matching list item field, and extra setters drive
 * the avatar, the left icon and its loading state. getValue() returns the label, not the subtitle
 * written by setValueText. Subclasses for checkboxes, headlines and number steppers build on this,
 * using the protected mView directly.
 */
package de.rendavia.mticket.view.eos.ui.viewholder;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import eos.uptrade.ui_components.AvatarData;
import eos.uptrade.ui_components.EosUiAvatar;
import eos.uptrade.ui_components.EosUiListItem;

public class EosUiViewHolderListItem extends EosUiViewHolderBase {

    private static final String TAG = EosUiViewHolderListItem.class.getSimpleName();

    /**
     * The wrapped item; getView() returns it with its concrete type, so subclasses reach its
     * switch or number stepper without casting.
     */
    protected EosUiListItem mView;

    public EosUiViewHolderListItem(EosUiListItem view) {
        super();
        mView = view;
    }

    @Override
    public void setHeadlineText(CharSequence headlineText) {
        mView.setHeadlineText(headlineText);
    }

    /**
     * Does nothing when the item has no avatar view. With shouldBeTinted the drawable is wrapped
     * as AvatarData.Icon, otherwise as AvatarData.Image, and that replaces the avatar's data.
     */
    public void setAvatarDrawable(Drawable drawable, boolean shouldBeTinted) {
        EosUiAvatar avatar = mView.getAvatarView();
        if (avatar != null) {
            AvatarData avatarData;
            if (shouldBeTinted) {
                avatarData = new AvatarData.Icon(drawable);
            } else {
                avatarData = new AvatarData.Image(drawable);
            }
            avatar.setAvatarData(avatarData);
        }
    }

    /**
     * Both overloads and setProgress skip silently when the item has no left icon view.
     */
    public void setIconLeftDrawable(Drawable iconLeft) {
        if (mView.getLeftIconView() != null) {
            mView.getLeftIconView().setIconDrawable(iconLeft);
        }
    }

    public void setIconLeftDrawable(int drawable) {
        if (mView.getLeftIconView() != null) {
            mView.getLeftIconView().setIconDrawableRes(drawable);
        }
    }

    /**
     * Toggles the loading state of the left icon only, not of the whole item.
     */
    public void setProgress(boolean enabled) {
        if (mView.getLeftIconView() != null) {
            mView.getLeftIconView().setLoading(enabled);
        }
    }

    /**
     * Sets the subtitle line limit, then the subtitle text; EosUiViewHolderListItemHeadline
     * replaces this with a write to the description.
     */
    public void setValueTextWithMaxLines(CharSequence valueText, int valueLines) {
        mView.setSubtitleMaxLines(valueLines);
        mView.setSubtitleText(valueText);
    }

    @Override
    public void setValueText(CharSequence valueText) {
        mView.setSubtitleText(valueText);
    }

    public void setLabelText(CharSequence labelText) {
        mView.setLabel(labelText);
    }

    @Override
    public void setDescriptionText(CharSequence descriptionText) {
        mView.setDescription(descriptionText);
    }

    /**
     * Returns the label from setLabelText, so text written with setValueText is not read back
     * here.
     */
    @Override
    public CharSequence getValue() {
        return mView.getLabel();
    }

    @Override
    public void setupKeyboardNextButton(TextView.OnEditorActionListener actionListener) {
        // Does not take effect here
    }

    @Override
    public void setCorrectionText(CharSequence correctionText) {
        // TODO: Maybe we should show it as a part of error text?
        // We should check if we want to support this feature or not
    }

    @Override
    public void setErrorText(CharSequence errorText) {
        mView.setErrorMessage(errorText);
    }

    @Override
    public void setInputType(int inputType) {
        // Does nothing here
    }

    @Override
    public EosUiListItem getView() {
        return mView;
    }
}
