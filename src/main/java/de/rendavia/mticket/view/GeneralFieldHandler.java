/*
 * Concrete field handler with no product of its own. It attaches an optional value listener and
 * then initialises and resumes all fields.
 */
package de.rendavia.mticket.view;

import android.content.Context;

import java.util.List;

public class GeneralFieldHandler extends FieldHandler {
    public GeneralFieldHandler(final Context context, final List<LayoutBlockView> layoutBlocks, final List<LayoutFieldManager> layoutFieldViewList) {
        this(context, layoutBlocks, layoutFieldViewList, null);
    }

    public GeneralFieldHandler(final Context context, final List<LayoutBlockView> layoutBlocks,
                               final List<LayoutFieldManager> layoutFields, final LayoutFieldManager.OnFieldValueChangedListener listener) {
        super(context, layoutBlocks, layoutFields);

        // The listener is attached before initLayoutFieldViews runs, so it is in place when values
        // are first initialised.
        if (listener != null) {
            setOnFieldValueChangedListener(listener);
        }

        initLayoutFieldViews();
    }
}
