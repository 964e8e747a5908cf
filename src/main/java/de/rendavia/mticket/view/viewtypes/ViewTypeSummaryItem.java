/*
 * Renders a read-only summary row as a double badge whose headline is the field label and whose
 * value is a price derived from the field content. The constructor registers the row's view for
 * long clicks, but the long-click handler here returns false, so the press is not consumed.
 * getDescription flattens the content parameters into one line per entry. updateView shows either
 * a value or an error text depending on the state code. Click, initial value and JSON output are
 * all no-ops, so the row contributes nothing to the request.
 */
package de.rendavia.mticket.view.viewtypes;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import de.rendavia.mticket.common.FormatUtils;
import de.rendavia.mticket.helper.EosViewUtils;
import de.rendavia.mticket.model.KeyValueParam;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderBadge;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiBadgeDouble;

import java.math.BigDecimal;
import java.util.List;

public class ViewTypeSummaryItem extends ViewType implements View.OnLongClickListener {
    private static final String TAG = "ViewTypeSummaryItem";

    @Override
    protected EosUiViewHolder onCreateView(LayoutInflater inflater, BaseLayoutField field) {
        Log.i(TAG, "onCreateView");
        EosUiBadgeDouble badge = new EosUiBadgeDouble(getContext());
        badge.setType(EosUiBadgeDouble.Type.DOUBLE_LIGHT);
        badge.setRatioPercentage(0.6f);

        EosUiViewHolderBadge eosUiViewHolderBadge = new EosUiViewHolderBadge(badge);

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.eosUiDimListItemMarginHorizontal, value, true);
        // The dimension is resolved with the system display metrics, and the cast truncates toward
        // zero, so 16.8 px becomes a margin of 16.
        int margin = (int) value.getDimension(Resources.getSystem().getDisplayMetrics());
        layoutParams.setMarginStart(margin);
        layoutParams.setMarginEnd(margin);

        badge.setLayoutParams(layoutParams);

        eosUiViewHolderBadge.setHeadlineText(field.getLabel());
        eosUiViewHolderBadge.setValueText(getFieldContentPrice(field));

        return eosUiViewHolderBadge;
    }

    public ViewTypeSummaryItem(LayoutFieldManager view) {
        super(view);
        // The call relies on the base constructor having already produced a view holder.
        getViewHolder().getView().setOnLongClickListener(this);
    }

    /**
     * An explicit total price takes precedence over unit price times quantity, and a missing
     * quantity counts as 1. Returns an empty string when there is no content, no derivable total
     * or no currency. Example: price 2.50, quantity 3 and no total give a total of 7.50, shown as
     * "<7.50 formatted>" over "(3 x <2.50 formatted>)".
     */
    protected CharSequence getFieldContentPrice(BaseLayoutField field) {
        if (field.getContent() == null) {
            return "";
        }

        int quantity;
        if (field.getContent().getQuantity() != null) {
            quantity = field.getContent().getQuantity();
        } else {
            quantity = 1;
        }
        BigDecimal priceTotal;
        if (field.getContent().getPriceTotal() != null) {
            priceTotal = BigDecimal.valueOf(field.getContent().getPriceTotal().floatValue());
        } else {
            priceTotal = null;
        }
        BigDecimal price = field.getContent().getPrice();
        String currency = field.getContent().getCurrency();

        // Only derive the total when none was supplied; a supplied total is never overwritten by
        // price times quantity.
        if (priceTotal == null && price != null) {
            priceTotal = price.multiply(new BigDecimal(quantity));
        }
        if (priceTotal == null || currency == null) {
            return "";
        }
        CharSequence totalPriceString = FormatUtils.formatPrice(priceTotal, currency);
        // The unit-price line is added only for more than one unit and a strictly positive unit
        // price, so a free or negative item shows the total alone.
        if (quantity > 1 && price != null && price.signum() > 0) {
            String unitPriceString = FormatUtils.formatPrice(price, currency);
            // The length is taken before concatenation so the two spans split exactly at the end
            // of the total.
            int totalPriceStringLength = totalPriceString.length();
            SpannableString formattedPriceString = new SpannableString(totalPriceString + "\n(" + quantity + " x " + unitPriceString + ")");
            // The total line is enlarged by a factor of 1.18, and everything after it (newline and
            // unit line) gets the theme's description colour.
            formattedPriceString.setSpan(new RelativeSizeSpan(1.18f), 0, totalPriceStringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int color = EosViewUtils.getThemeColor(getContext(), R.attr.eos_ms_rentero_text_color_description);
            formattedPriceString.setSpan(new ForegroundColorSpan(color), totalPriceStringLength, formattedPriceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalPriceString = formattedPriceString;
        }
        return totalPriceString;
    }

    @Override
    protected String getDescription() {
        LayoutFieldManager layoutFieldManager = getLayoutFieldManager();
        String description = null;

        //include details
        if (layoutFieldManager.getModel().getContent() != null
                && layoutFieldManager.getModel().getContent().getParameter() != null) {
            List<KeyValueParam> paramList = KeyValueParam.fromKeyValueParamDto(layoutFieldManager.getModel().getContent().getParameter());
            StringBuilder descriptionText = new StringBuilder();
            boolean addMargin = true;
            for (KeyValueParam param : paramList) {
                // addMargin is true only on the first pass, so a newline precedes every entry
                // except the first.
                if (!addMargin) {
                    descriptionText.append("\n");
                }
                if (!param.isKeyEmpty()) {
                    descriptionText.append(param.getKey());
                    descriptionText.append(": ");
                }
                if (!param.isValueEmpty()) {
                    descriptionText.append(param.getValue());
                }
                addMargin = false;
            }
            description = descriptionText.toString();
        }

        return description;
    }

    @Override
    protected void updateView(EosUiViewHolder viewHolder, String currentValue, int currentState) {
        // 1 = valid, 2 = invalid
        if (currentState == 1) {
            viewHolder.setValueText(currentValue);
            viewHolder.setErrorText(null);
        } else if (currentState == 2) {
            viewHolder.setErrorText(currentValue);
        }
        viewHolder.getView().setEnabled(true);
    }

    @Override
    public void initValue() {
        // Do nothing!
    }

    @Override
    protected void onViewClick(EosUiViewHolder v) {
        //currently not clickable
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so other handlers still see it.
        return false;
    }

    @Override
    public void putJsonValue(JsonObject jsonObj, boolean mEnabled, boolean isFavouritesDownload) {
        //nothing to add on jsonObj
    }


}
