package de.rendavia.mticket.view.viewtypes;

import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.dateslider.ValidationDateSlider;

/**
 * Date field of a product form whose limits and interval come from the field's validation data.
 */
public class ViewTypeDateNumberField extends ViewTypeDate {

    public ViewTypeDateNumberField(final LayoutFieldManager manager) {
        super(manager);
    }

    @Override
    protected ValidationDateSlider createSlider() {
        // Limits and interval come from the model's parsed layout; the field's changeability is
        // passed on.
        ValidationDateSlider slider = ValidationDateSlider.newUninitedSlider(getContext(), getModel().parseLayout(), isChangable());
        // This field receives the date once it is set.
        slider.setOnDateSetListener(this);
        return slider;
    }
}
