package de.rendavia.mticket.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * A utils class for string formatting, like prices or dates (from POJO classes).
 */
public class FormatUtils {
    private FormatUtils() {

    }

    /**
     * Uses the android locale.
     * @param amount the price to format.
     * @param currencyCode is the textual definition of a currency.
     *
     * @return a formatted string.
     */
    public static String formatPrice(BigDecimal amount, String currencyCode) {
        // Uses the default locale for the symbol position and grouping; only the currency is
        // overridden.
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        // Throws IllegalArgumentException for an unknown code.
        Currency currency = Currency.getInstance(currencyCode);
        numberFormat.setCurrency(currency);
        // Fraction digits follow the currency, e.g. 2 for EUR; a currency with none, such as JPY,
        // gets 0.
        numberFormat.setMinimumFractionDigits(currency.getDefaultFractionDigits());
        numberFormat.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        return numberFormat.format(amount);
    }

    /**
     * Uses a custom formatting with the given decimal separator.
     *
     * @param amount the price to format.
     * @param decimalSeparator that is used between the price and fraction.
     * @param fractionDigits the number of fraction digits for this formatted price.
     * @return a formatted string.
     */
    public static String formatPrice(BigDecimal amount , char decimalSeparator, int fractionDigits) {
        // Uses the default-locale grouping separator; only the decimal separator is replaced.
        DecimalFormat decimalFormat = new DecimalFormat();
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator(decimalSeparator);
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        // Example: 1.005 with 2 digits gives 1.01 under HALF_UP.
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        decimalFormat.setMinimumFractionDigits(fractionDigits);
        decimalFormat.setMaximumFractionDigits(fractionDigits);
        return decimalFormat.format(amount);
    }

    /**
     * Comparison ignores case; null or an unknown code falls back to the default locale.
     */
    public static Locale getLocaleForCurrency(String currency) {
        Locale locale;
        if ("EUR".equalsIgnoreCase(currency)) {
            locale = new Locale("de", "de");
        } else if ("CHF".equalsIgnoreCase(currency)) {
            locale = new Locale("de", "ch");
        } else if ("DKK".equalsIgnoreCase(currency)) {
            locale = new Locale("da", "dk");
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }
}
