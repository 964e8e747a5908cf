/*
 * Shows a field only while the text of another field in the same block, found by name, contains a
 * match for a regex. The constructor registers this object as a change listener on that other
 * field. Each change then refreshes and revalidates the governed field. isVisible has side
 * effects: it sets the view's visibility and clears the value when the field is hidden.
 */
package form;

import app.field.FieldHandle;
import app.product.ui.BaseField;

import java.util.regex.Pattern;

public final class PatternFieldItem
    extends SelectionCondition
    implements FieldHandle.ChangeListener
{
    private FieldHandle equalToField;
    private String mEqualFieldName;
    private Pattern mPattern;

    public PatternFieldItem(String fieldName, Pattern pattern, BaseField baseField)
    {
        super(baseField);
        mPattern = pattern;
        mEqualFieldName = fieldName;
        // If no field has that name, no listener is added and isVisible always hides the field.
        equalToField = baseField.getBlock().getFields().find(mEqualFieldName);
        if (equalToField != null) {
            equalToField.addChangeListener(this);
        }
    }

    @Override
    public final void onFieldChanged(FieldHandle fieldHandle)
    {
        getViewType().refresh();
        getViewType().validateAndCollect(null, true);
    }

    @Override
    public final boolean isVisible( )
    {
        FieldHandle fieldHandle = equalToField;
        // 8 and 0 are View.GONE and View.VISIBLE; the field starts hidden unless the pattern
        // matches.
        int result = 8;
        boolean defaultVal = false;
        if (fieldHandle != null) {
            String text = fieldHandle.getInputView().getText(defaultVal);
            // find() matches anywhere in the text. For example, pattern "yes" matches "oh yes",
            // while null text keeps the field hidden.
            if (text != null && mPattern.matcher(text).find()) {
                result = 0;
            }
        }
        getViewType().getView2().setVisibility(result);
        if (result == 8) {
            // Clears the value of a hidden field.
            getViewType().setValue(null);
        }
        return result == 0 ? true : defaultVal;
    }

}
