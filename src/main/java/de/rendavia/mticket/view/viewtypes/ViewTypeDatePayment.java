package de.rendavia.mticket.view.viewtypes;

import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.dateslider.ValidationDateSlider;

/**
 * Date field of a payment form (e.g. a card's validity), picked with the payment interval.
 */
public class ViewTypeDatePayment extends ViewTypeDate {

    public ViewTypeDatePayment(final LayoutFieldManager manager) {
        super(manager);
    }

    @Override
    protected ValidationDateSlider createSlider() {
        // Takes no field data; limits and interval come from the payment factory.
        ValidationDateSlider slider = ValidationDateSlider.newPaymentValiditySlider();
        // This field receives the picked date.
        slider.setOnDateSetListener(this);
        return slider;
    }
}
