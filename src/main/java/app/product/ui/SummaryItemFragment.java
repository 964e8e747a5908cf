/*
 * Summary row showing a label on the left and a price text on the right, with a placeholder built
 * from the layout's key/value properties. buildSummaryText derives the price from the parsed
 * layout's amount, total price, current price and currency. When more than one unit is bought, it
 * adds a coloured breakdown line. Clicks and long clicks do nothing, nothing is written to JSON,
 * and updateViewState sets the right text or an error depending on a state code.
 */
package app.product.ui;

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

import de.rendavia.mobileservice.core.model.KeyValueParamDto;
import app.field.FieldHandle;
import app.profile.CurrencyFormatter;
import de.rendavia.mticket.helper.EosViewUtils;
import com.google.gson.JsonObject;
import de.rendavia.mticket.model.product.BaseLayoutField;
import eos.uptrade.ui_components.EosUiBadgeDouble;
import payment.model.KeyValuePair;
import ui.row.BadgeDoubleRow;
import ui.row.RowView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SummaryItemFragment extends BaseField implements View.OnLongClickListener  {
    public SummaryItemFragment(FieldHandle block) {
        super(block);
        // The long-click listener goes on the row returned by getFieldView; onLongClick returns
        // false, so the event is not consumed.
        this.getFieldView().getView().setOnLongClickListener(this);
    }

    protected final CharSequence buildSummaryText(BaseLayoutField field) {
        // get amount
        field.parseLayout();
        // A missing amount counts as one unit.
        int amount = field.parseLayout().getAmount() != null ? field.parseLayout().getAmount() : 1;
        // get total price
        BigDecimal totalBigDecimal = null;
        if (field.parseLayout().getTotalPrice() != null) {
            // A given total price is used as is, even when an amount is also present.
            float total = field.parseLayout().getTotalPrice();
            totalBigDecimal = BigDecimal.valueOf(total);
        }
        // get current price
        BigDecimal currentPriceBigDecimal =  field.parseLayout().getCurrentPrice();
        // get currency
        String currency = field.parseLayout().getCurrency();
        // without a total price, the total is the current price times the amount
        if (totalBigDecimal == null && currentPriceBigDecimal != null) {
            // Example: a current price of 5.00 and an amount of 2 give a total of 10.00.
            totalBigDecimal = currentPriceBigDecimal.multiply(new BigDecimal(amount));
        }
        CharSequence amountFormatted;
        // Without both a total and a currency, the right text is empty.
        if (totalBigDecimal != null && currency != null) {
            // example price tag: 10,00 €
            String totalFormatted = CurrencyFormatter.formatCurrency(totalBigDecimal, currency);
            amountFormatted = totalFormatted;

            // The breakdown needs more than one unit and a positive unit price; e.g. amount 3 at
            // 2,50 € gives 7,50 €, then (3 x 2,50 €) on the next line.
            if ( amount > 1 && currentPriceBigDecimal != null && currentPriceBigDecimal.signum() > 0) {
                String currentFormatted = CurrencyFormatter.formatCurrency(currentPriceBigDecimal, currency);
                int totalLength = totalFormatted.length();
                // example price tag = [10,00 €](nl)(2 x 5,00 €)
                int insertColor = EosViewUtils.getThemeColor(getContext3(), 2130969524);
                float timesSizeMulti = 1.18f;

                SpannableString spannable = new SpannableString(amountFormatted + "\n" + "(" + amount + " x " + currentFormatted + ")");
                final RelativeSizeSpan rightSpan = new RelativeSizeSpan(timesSizeMulti);
                // The enlarged span covers only the total text, from index 0 to its length.
                spannable.setSpan(rightSpan, 0, totalLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                final ForegroundColorSpan rightColorSpan = new ForegroundColorSpan(insertColor);
                // The colour span starts at the newline, so it covers the line break and the whole
                // breakdown.
                spannable.setSpan(rightColorSpan, totalLength, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                amountFormatted = spannable;
            }
        } else {
            amountFormatted = "";
        }
        return amountFormatted;
    }

    @Override
    public final void refresh() {
    }
    @Override
    protected RowView createView(LayoutInflater inflater, BaseLayoutField field) {
        Log.i("ViewTypeSummaryItem", "onCreateView");

        EosUiBadgeDouble eosUiBadgeDouble = new EosUiBadgeDouble(getContext3());
        eosUiBadgeDouble.setType(EosUiBadgeDouble.Type.DOUBLE_LIGHT);
        eosUiBadgeDouble.setRatioPercentage(0.6f);

        final BadgeDoubleRow badgeDoubleRow = new BadgeDoubleRow(eosUiBadgeDouble);

        final ViewGroup.MarginLayoutParams marginLayoutParam = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // horizontal margins come from a theme dimension
        TypedValue typedValue = new TypedValue();
        getContext3().getTheme().resolveAttribute(R.attr.eosUIDimen14, typedValue, true);
        // The theme dimension is converted with the system display metrics rather than the
        // context's.
        final int marginPx = (int) typedValue.getDimension(Resources.getSystem().getDisplayMetrics());
        marginLayoutParam.setMarginStart(marginPx);
        marginLayoutParam.setMarginEnd(marginPx);
        eosUiBadgeDouble.setLayoutParams(marginLayoutParam);

        badgeDoubleRow.setLeftText(field.getLabel());
        badgeDoubleRow.setRightText(buildSummaryText(field));
        return badgeDoubleRow;
    }

    @Override
    protected void handleClick(RowView view) {
    }

    @Override
    public final void writeToJson(JsonObject json, boolean forApi, boolean excludePrivate) {
        // nothing
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    protected final String getPlaceholder() {
        // Returns null when the layout has no properties; an empty property list gives an empty
        // string.
        String placeholder = null;
        getBlock().getLayoutField().parseLayout();
        if (getBlock().getLayoutField().parseLayout().getProperties() != null) {
            final List<KeyValueParamDto> keyValueParamDtoList = getBlock().getLayoutField().parseLayout().getProperties();
            final ArrayList<KeyValuePair> productPropertyList = new ArrayList<>();
            for (KeyValueParamDto keyValueParamDto : keyValueParamDtoList) {
                productPropertyList.add(new KeyValuePair(keyValueParamDto.getKey(), keyValueParamDto.getValue()));
            }

            StringBuilder stringBuilder = new StringBuilder();
            // newLine is true only before the first pair, so breaks go between pairs but never
            // before the first.
            boolean newLine = true;
            for (KeyValuePair pair : productPropertyList) {
                if (!newLine) {
                    stringBuilder.append("\n");
                }
                // An invalid key drops the key with its colon and an invalid value drops the
                // value, but each pair still takes a line; e.g. Zone/A followed by an invalid key
                // with value B gives "Zone: A" and "B".
                if (!pair.isKeyInvalid()) {
                    stringBuilder.append(pair.getKey());
                    stringBuilder.append(": ");
                }
                if (!pair.isValueInvalid()) {
                    stringBuilder.append(pair.getValue());
                }
                newLine = false;
            }
            placeholder = stringBuilder.toString();
        }
        return placeholder;
    }

    @Override
    protected void updateViewState(RowView view, String value, int currentState) {
        // State 1 shows the value as right text and clears any error, state 2 shows the value as
        // the error, and other states change neither. The row view is enabled in every case.
        if (currentState == 1) {
            view.setRightText(value);
            view.setError(null);
        } else if (currentState == 2) {
            view.setError(value);
        }

        view.getView().setEnabled(true);
    }
}
