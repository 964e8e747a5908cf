/*
 * Shows a full-width add-style button that, when clicked, clears focus and opens the voucher entry
 * screen with the block's fragment as its target. Its own updateView ignores state changes, and
 * putJsonValue appends the held value as a {"code": value} object to the model's request block
 * array. Margins are resolved from the same theme attributes used for list items.
 */
package de.rendavia.mticket.view.viewtypes;

import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.rendavia.mticket.buyticket.brilavo.BrilaVoFragment;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderButton;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiButton;

public class ViewTypeVoucher extends ViewType {

    private static final String TAG = "ViewTypeVoucher";
    /**
     * The request code lets the target fragment recognise results coming back from the voucher
     * screen.
     */
    private static final int REQUEST_VOUCHER = 10;
    private static final String KEY_VOUCHER_CODE = "code";

    public ViewTypeVoucher(LayoutFieldManager view) {
        super(view);
    }

    @Override
    protected EosUiViewHolderButton onCreateView(LayoutInflater inflater, BaseLayoutField field) {
        EosUiButton button = new EosUiButton(getContext(), null, R.attr.eosUiButtonAddStyle);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int[] horizontalAttrs = {R.attr.eosUiDimListItemMarginHorizontal};
        int[] verticalAttrs = {R.attr.eosUiDimListItemMarginVertical};

        TypedArray a;
        final TypedValue value = new TypedValue();

        a = this.getContext().obtainStyledAttributes(value.data, horizontalAttrs);
        // A missing theme attribute yields -1 for that margin.
        int mHorizontalMargin = a.getDimensionPixelSize(0, -1);

        a = this.getContext().obtainStyledAttributes(value.data, verticalAttrs);
        int mVerticalMargin = a.getDimensionPixelSize(0, -1);
        a.recycle();

        layoutParams.setMargins(mHorizontalMargin, mVerticalMargin, mHorizontalMargin, mVerticalMargin);

        button.setLayoutParams(layoutParams);

        EosUiViewHolderButton viewHolder = new EosUiViewHolderButton(button);
        viewHolder.setHeadlineText(field.getLabel());
        // This class is the click listener, and clicks reach onViewClick.
        viewHolder.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    protected void updateView(EosUiViewHolder viewHolder, String currentValue, int currentState) {
    }


    @Override
    public void putJsonValue(JsonObject jsonObj, boolean isFull, boolean isFavourites) {
        // Null or empty values add nothing, so no empty voucher object is ever sent.
        if (getValue() != null && getValue().length() > 0) {
            JsonArray array = getRequestBlockArray(jsonObj, getModel().getRequestBlock());
            JsonObject jsonValuePair = new JsonObject();
            jsonValuePair.addProperty(KEY_VOUCHER_CODE, getValue());
            array.add(jsonValuePair);
        }
    }

    @Override
    public void onViewClick(EosUiViewHolder v) {
        //clear focus
        View currentFocus = getLayoutFieldManager().getBlock().getFragment().getActivity().getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }

        //open the voucher screen
        BrilaVoFragment brilaVoFragment = new BrilaVoFragment();
        // The "origin" argument is set to "direct" for the opened voucher screen.
        brilaVoFragment.initArguments().putString("origin", "direct");
        brilaVoFragment.setTargetFragment(getLayoutFieldManager().getBlock().getFragment(), REQUEST_VOUCHER);
        getLayoutFieldManager().getBlock().getFragment().getEosFragmentManager().performFragmentTransaction(brilaVoFragment, "BrilaVoFragment");
    }
}
