/*
 * Visibility condition that always reports its field visible and does not touch the view.
 */
package form;

import app.product.ui.BaseField;

public final class VisibleFieldItem
    extends SelectionCondition
{
    public VisibleFieldItem(BaseField baseField)
    {
        super(baseField);
    }
    @Override
    public final boolean isVisible( )
    {
        return true;
    }
}
