/*
 * Visibility condition that always reports its field hidden and does not touch the view.
 */
package form;

import app.product.ui.BaseField;

public final class HiddenFieldItem
    extends SelectionCondition
{
    public HiddenFieldItem(BaseField baseField)
    {
        super(baseField);
    }
    @Override
    public final boolean isVisible( )
    {
        return false;
    }
}
