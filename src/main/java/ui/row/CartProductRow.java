/*
 * Row adapter that wraps a cart product item in a vertical layout with a divider beneath it. Left
 * text maps to the headline, right text to the subtitle, and a separate setter sets the price.
 */
package ui.row;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import eos.uptrade.ui_components.EosUiListItemCartProduct;

public final class CartProductRow extends BaseRow {

    private final EosUiListItemCartProduct cartProduct;
    private final LinearLayout layout;

    public CartProductRow(EosUiListItemCartProduct eosUiListItemCartProduct, Context context) {
        cartProduct = eosUiListItemCartProduct;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(eosUiListItemCartProduct);
        linearLayout.addView(createDivider(context));
        // One params object, with -1 (MATCH_PARENT) width and -2 (WRAP_CONTENT) height, is set on
        // both the item and the wrapper.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        eosUiListItemCartProduct.setLayoutParams(layoutParams);
        linearLayout.setLayoutParams(layoutParams);
        layout = linearLayout;
    }

    @Override
    public final void setError(String error) {
        // no-op
    }

    @Override
    public final void setRightText(CharSequence charSequence) {
        cartProduct.setSubtitleText(charSequence);
    }

    @Override
    public final void setLeftText(CharSequence charSequence) {
        cartProduct.setHeadlineText(charSequence);
    }

    @Override
    public final View getView() {
        // Returns the wrapper, so BaseRow's visibility calls hide the divider along with the item.
        return layout;
    }

    public final void setPriceText(CharSequence charSequence) {
        cartProduct.setPriceText(charSequence);
    }
}
