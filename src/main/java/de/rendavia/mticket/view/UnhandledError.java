package de.rendavia.mticket.view;

import de.rendavia.mticket.helper.StringUtils;
import de.rendavia.mticket.model.price.ValidationError;
import de.rendavia.mticket.view.viewtypes.ViewType;

import java.util.List;

/**
 * A validation error that no visible field could show; FieldHandler collects them and shows them
 * together in one dialog.
 */
public final class UnhandledError {

    /**
     * Null when no field was found for the error.
     */
    private final ViewType mViewType;

    private final ValidationError mError;

    public UnhandledError(final ViewType viewType, final ValidationError error) {
        this.mViewType = viewType;
        this.mError = error;
    }

    /** An error for which no field was found. */
    public UnhandledError(final ValidationError error) {
        this(null, error);
    }

    /**
     * One error per line, each prefixed with the label of its field when it has one.
     */
    public static String formatMessages(final List<UnhandledError> errors) {
        final StringBuilder sb = new StringBuilder();
        for (final UnhandledError unhandledError : errors) {
            // The separator goes before every error but the first, so there is no trailing newline
            // and an empty list gives "".
            if (sb.length() > 0) {
                sb.append("\n");
            }
            if (unhandledError.mViewType != null) {
                final String label = unhandledError.mViewType.getModel().getLabel();
                // Without a graphic label the line is the message alone. Example: [("Name",
                // "required"), (no field, "too late")] gives "Name: required\ntoo late".
                if (StringUtils.isGraphic(label)) {
                    sb.append(label).append(": ");
                }
            }
            sb.append(unhandledError.mError.getErrorMessage());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "UnhandledError{viewType=" + mViewType + ", error=" + mError + "}";
    }
}
