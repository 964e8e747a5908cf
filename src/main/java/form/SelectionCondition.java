/*
 * Base for visibility conditions. It holds the BaseField it governs, and subclasses decide through
 * isVisible whether that field should show.
 */
package form;

import app.product.ui.BaseField;

public abstract class SelectionCondition
{
    private final BaseField mViewType;

    public SelectionCondition(BaseField baseField)
    {
        super();
        this.mViewType = baseField;
    }

    public final BaseField getViewType( )
    {
        return this.mViewType;
    }

    public abstract boolean isVisible();
}
