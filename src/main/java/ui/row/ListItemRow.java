/*
 * Base row adapter over a list item. Headline, subtitle, description and error come from the
 * RowView setters, and extra methods set the avatar, left icon, label and loading state. The
 * avatar and left icon are null-checked, so calling their setters on an item without them does
 * nothing. Subclasses reach the item through the protected field.
 */
package ui.row;

import android.graphics.drawable.Drawable;
import android.view.View;

import eos.uptrade.ui_components.AvatarData;
import eos.uptrade.ui_components.EosUiAvatar;
import eos.uptrade.ui_components.EosUiListItem;

public class ListItemRow extends BaseRow {
    protected EosUiListItem listItem;

    public ListItemRow(EosUiListItem eosUiListItem) {
        listItem = eosUiListItem;
    }

    @Override
    public final void setError(String error) {
        listItem.setErrorMessage(error);
    }

    @Override
    public void setRightText(CharSequence charSequence) {
        listItem.setSubtitleText(charSequence);
    }

    @Override
    public final void setLeftText(CharSequence charSequence) {
        listItem.setHeadlineText(charSequence);
    }

    /**
     * Overrides BaseRow's fallback, so sub text fills the description, not the subtitle.
     */
    @Override
    public final void setSubText(String text) {
        listItem.setDescription(text);
    }

    @Override
    public final View getView() {
        return listItem;
    }

    public final EosUiListItem getListItem() {
        return listItem;
    }

    public final void setAvatar(Drawable drawable, boolean asIcon) {
        EosUiAvatar avatarView = listItem.getAvatarView();
        if (avatarView != null) {
            // asIcon true uses icon-style avatar data; false shows the drawable as an image.
            if (asIcon) {
                avatarView.setAvatarData(new AvatarData.Icon(drawable));
            } else {
                avatarView.setAvatarData(new AvatarData.Image(drawable));
            }
        }
    }

    public final void setLeftIconRes(int resId) {
        if (listItem.getLeftIconView() != null) {
            listItem.getLeftIconView().setIconDrawableRes(resId);
        }
    }

    public final void setLeftIcon(Drawable drawable) {
        if (listItem.getLeftIconView() != null) {
            listItem.getLeftIconView().setIconDrawable(drawable);
        }
    }

    public final void setLabel(CharSequence charSequence) {
        listItem.setLabel(charSequence);
    }

    public void setMultilineSubtitle(CharSequence charSequence) {
        // Lifting the line limit first lets the whole subtitle show, while setRightText keeps
        // whatever limit is already set.
        listItem.setSubtitleMaxLines(Integer.MAX_VALUE);
        listItem.setSubtitleText(charSequence);
    }

    public final void setLeftIconLoading(boolean loading) {
        if (listItem.getLeftIconView() != null) {
            listItem.getLeftIconView().setLoading(loading);
        }
    }
}
