package de.rendavia.mticket.view.viewtypes.content;

import android.view.View;

import androidx.annotation.NonNull;

import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.viewtypes.ViewType;

import java.util.regex.Pattern;

/**
 * Class to determine the visibility of a view
 * Visibility of the view depends on the pattern that has to match the value of the view, which is specified with the name (mEqualFieldName) in the layout.
 */
public class VisibleIfCondition extends VisibleIf implements LayoutFieldManager.OnFieldValueChangedListener {

    private static final String TAG = "VisibleIfCondition";

    private Pattern mPattern;
    private LayoutFieldManager equalToField;
    private String mEqualFieldName;

    /**
     * @param type        {@link ViewType} whose visibility is controlled by the condition
     * @param pattern     Pattern which has to match the value of the given name
     * @param equalToName name of the {@link ViewType}, which value has to match the condition defined by the pattern
     */
    public VisibleIfCondition(@NonNull ViewType type, @NonNull Pattern pattern, String equalToName) {
        super(type);
        this.mPattern = pattern;

        this.mEqualFieldName = equalToName;
        equalToField = type.getLayoutFieldManager().getBlock().getFieldByName(mEqualFieldName);

        if (equalToField != null)
            equalToField.addOnFieldValueChangedListener(this);

    }

    @Override
    public boolean isVisible() {
        int visibility = View.GONE;
        if (equalToField != null) {
            String valueToValidate = equalToField.getViewType().getValueToValidate(false);
            // find() succeeds on a partial match, so the pattern must be anchored to require the
            // whole value.
            if (valueToValidate != null && mPattern.matcher(valueToValidate).find()) {
                visibility = View.VISIBLE;
            }
        }

        // This method has side effects: it sets the view's visibility, and a hidden field has its
        // value cleared.
        getViewType().getView().setVisibility(visibility);
        if (visibility == View.GONE) {
            getViewType().forceSetValue(null);
        }

        return visibility == View.VISIBLE;

    }

    @Override
    public void onFieldValueChanged(LayoutFieldManager layoutFieldView) {
        // The check is called for its side effects on visibility and value, then the field is
        // revalidated.
        getViewType().isVisible();
        getViewType().hasLocalErrors(true, null);
    }
}
