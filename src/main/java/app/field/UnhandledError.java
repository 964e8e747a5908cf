/*
 * Pairs a validation error with the field it belongs to, and formats a list of such pairs into a
 * single message text with one line per error.
 */
package app.field;

import app.text.StringUtils;

import app.product.ui.BaseField;

import app.validation.model.ValidationError;

import java.util.ArrayList;

/**
 * Repraesentiert eine nicht behandelte Fehlermeldung.
 */
public final class UnhandledError
{
    private BaseField viewType;

    private ValidationError error;

    public UnhandledError(final BaseField field, final ValidationError error)
    {
        this.viewType = field;
        this.error = error;
    }

    /**
     * Formats a list of errors to a human readable text with one error per line.
     */
    public static String formatErrors(final ArrayList errorList)
    {
        // An empty list returns the empty string early, since the trailing-newline trim below
        // would have nothing to cut.
        if (errorList.size() <= 0)
        {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        // Each entry must be an UnhandledError. A line reads "headline: message" when the field
        // has a non-empty headline, otherwise just the message. Example: a field headed "Zone"
        // with message "missing" and a field-less "invalid" give two lines, "Zone: missing" and
        // "invalid".
        for (final UnhandledError unhandledError : (ArrayList<UnhandledError>) errorList)
        {
            final BaseField viewType = unhandledError.viewType;
            if (viewType != null)
            {
                final String headline = viewType.getModel().getHeadline();
                if (StringUtils.isNotEmpty(headline))
                {
                    sb.append(headline);
                    sb.append(": ");
                }
            }
            sb.append(unhandledError.error.getErrorMessage());
            sb.append("\n");
        }
        // Drops the newline after the last line.
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    @Override
    public final String toString()
    {
        return "UnhandledError{viewType=" + this.viewType + " error=" + this.error + "}";
    }
}
