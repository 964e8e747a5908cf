/*
 * Full-width button row that opens BrilaVoFragment and writes any value as a code entry in the
 * request JSON. A click clears focus, then shows the fragment with origin "direct" and the owner's
 * fragment as its target under request code 10. The button label is fixed at creation, since
 * updateViewState does nothing.
 */
package app.product.ui;

import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.field.FieldHandle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.rendavia.mticket.model.product.BaseLayoutField;

import eos.uptrade.ui_components.EosUiButton;

import brilavo.BrilaVoFragment;

import ui.row.ButtonRow;
import ui.row.RowView;

public final class VoucherButtonItem extends BaseField {

    public VoucherButtonItem(FieldHandle block) {
        super(block);
    }

    @Override
    protected final RowView createView(LayoutInflater inflater, BaseLayoutField baseLayoutField) {
        final EosUiButton buttonView = new EosUiButton(getContext3(), null, 2130969091);

        final ViewGroup.MarginLayoutParams targetLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        final int horizontalAttr = 2130969200;
        final int verticalAttr = 2130969202;

        // Uses the same theme attributes as TextInputItem.applyMargins, each resolved to pixels or
        // -1 when absent. They become equal left/right and top/bottom margins.
        final TypedArray horizontalMargin = getContext3().obtainStyledAttributes(new TypedValue().data, new int[]{horizontalAttr});
        final int screenHorizontalSpacingValue = horizontalMargin.getDimensionPixelSize(0, -1);
        final TypedArray verticalMargin = getContext3().obtainStyledAttributes(new TypedValue().data, new int[]{verticalAttr});
        final int contentVerticalSpacingValue = verticalMargin.getDimensionPixelSize(0, -1);

        verticalMargin.recycle();
        targetLayoutParams.setMargins(screenHorizontalSpacingValue, contentVerticalSpacingValue, screenHorizontalSpacingValue, contentVerticalSpacingValue);
        buttonView.setLayoutParams(targetLayoutParams);

        final ButtonRow itemRow = new ButtonRow(buttonView);
        itemRow.setLeftText(baseLayoutField.getLabel());
        itemRow.setRowClickListener(this);
        return itemRow;
    }


    @Override
    protected final void updateViewState(RowView itemRow, String newValue, int type) {

    }

    @Override
    public final void handleClick(RowView itemRow) {
        // Clears focus from whichever view in the activity holds it, if any, before navigating
        // away.
        final View view = getBlock().getOwner().getFragment().getActivity().getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }

        BrilaVoFragment fragment = new BrilaVoFragment();

        fragment.getArgumentsBundle().putString("origin", "direct");
        fragment.setTargetFragment(getBlock().getOwner().getFragment(), 10);
        getBlock().getOwner().getFragment().getFragmentNavigator().showFragment(fragment, null, true, "BrilaVoFragment");
    }

    @Override
    public final void writeToJson(JsonObject rootNode, boolean includeAll, boolean detailedData) {
        // Nothing is written for a null or empty value. Entries go into an array under the
        // product's request block, which is reused when already present, so each item appends its
        // own {"code": value} object.
        if (getValue() != null && getValue().length() > 0) {
            String productBlock = getProduct().getRequestBlock();
            JsonArray array = (JsonArray) rootNode.get(productBlock);
            if (array == null) {
                array = new JsonArray();
                rootNode.n(array, productBlock);
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("code", getValue());
            array.add(obj);
        }
    }
}
