/*
 * Shows an applied voucher as a bordered list item with a discount icon, headlined by the field
 * name instead of the inherited price badge. A long press on a changeable row asks for
 * confirmation, then removes the voucher named by the model from the cart price request body and
 * notifies the layout field manager. The enabled state follows mEnabled rather than the
 * always-enabled behaviour of the parent.
 */
package de.rendavia.mticket.view.viewtypes;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.dialog.CustomInfoDialog;
import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.model.cartprice.CartPriceRequestBody;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderListItem;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiListItem;

public class ViewTypeSummaryItemVoucher extends ViewTypeSummaryItem {
    private static final String TAG = "ViewTypeSummaryItemVoucher";

    public ViewTypeSummaryItemVoucher(LayoutFieldManager view) {
        super(view);
    }

    @Override
    protected EosUiViewHolder onCreateView(LayoutInflater inflater, BaseLayoutField field) {
        EosUiListItem listItem = new EosUiListItem(getContext(), null, R.attr.eosUiListItemIconLabelStyle);

        EosUiViewHolderListItem viewHolder = new EosUiViewHolderListItem(listItem);

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        listItem.setHasBorder(true);

        final TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.eosUiDimListItemMarginHorizontal, value, true);
        int margin = (int) value.getDimension(Resources.getSystem().getDisplayMetrics());
        layoutParams.setMarginStart(margin);
        layoutParams.setMarginEnd(margin);
        listItem.setLayoutParams(layoutParams);

        // The style may not provide a left icon view, so the icon is set only when one exists.
        if (listItem.getLeftIconView() != null) {
            listItem.getLeftIconView().setIconDrawableRes(R.drawable.eos_ui_ic_discount);
        }
        // The headline and the code removed in onLongClick both come from the model name, so the
        // displayed text is the code that gets removed.
        listItem.setHeadlineText(field.getName());

        return viewHolder;
    }

    private String getVoucherCode() {
        // The model name is the voucher code.
        return getLayoutFieldManager().getModel().getName();
    }

    @Override
    public boolean onLongClick(View v) {
        if (isChangable()) {
            // The request body is fetched before the dialog opens, and the confirm callback later
            // mutates that same instance.
            final CartPriceRequestBody cartPriceRequestBody = getCartContextProvider().getCartContext().getCartPriceRequestBody();
            CustomInfoDialog.build(getContext(), R.string.eos_ms_dialog_cart_remove_voucher_title, R.string.eos_ms_dialog_cart_remove_voucher)
                    .setPositiveButton(R.string.eos_ms_dialog_set, (dialog1, button) -> {
                        cartPriceRequestBody.getCart().removeVoucher(getVoucherCode());
                        // Notifying the manager after removal lets the change propagate;
                        // cancelling leaves the cart untouched.
                        getLayoutFieldManager().onValueChanged();
                    })
                    .setNegativeButton(R.string.eos_ms_dialog_cancel, null)
                    .show();

            // Returns true only when the dialog was shown; otherwise the press is not consumed.
            return true;
        }
        return false;
    }

    private CartContextProvider getCartContextProvider() {
        LayoutFieldManager layoutFieldManager = getLayoutFieldManager();
        // Requires the block's fragment to be a BaseCartFragment, otherwise the cast throws
        // ClassCastException.
        BaseCartFragment fragment = (BaseCartFragment) layoutFieldManager.getBlock().getFragment();
        return fragment.getCartContextProvider();
    }

    @Override
    protected void updateView(EosUiViewHolder viewHolder, String currentValue, int currentState) {
        super.updateView(viewHolder, currentValue, currentState);
        // The parent always enables the view, so this line must run after super to make mEnabled
        // win.
        viewHolder.getView().setEnabled(mEnabled);
    }

}
