/*
 * Maps payment-property fields to views using the type strings inherited from FieldTypeDefault,
 * but with its own narrower mapping that replaces the parent's. Date and number use
 * payment-specific views, and iban gets ViewTypeIban. Text, choice and checkbox reuse the generic
 * views.
 */
package de.rendavia.mticket.view.fieldtype;

import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.viewtypes.ViewType;
import de.rendavia.mticket.view.viewtypes.ViewTypeCheckbox;
import de.rendavia.mticket.view.viewtypes.ViewTypeDatePayment;
import de.rendavia.mticket.view.viewtypes.ViewTypeDialogSingleChoice;
import de.rendavia.mticket.view.viewtypes.ViewTypeIban;
import de.rendavia.mticket.view.viewtypes.ViewTypeNothing;
import de.rendavia.mticket.view.viewtypes.ViewTypeNumberPayment;
import de.rendavia.mticket.view.viewtypes.ViewTypeText;

public class FieldTypePayment extends FieldTypeDefault {

    public FieldTypePayment(LayoutFieldManager view) {
        super(view);
    }

    @Override
    public ViewType createViewType(BaseLayoutField mainModel) {

        // A null type returns ViewTypeNothing through the outer else. The parent's mapping is
        // never consulted, so types such as password or multichoice also render nothing here.
        if (mainModel.getContent().getType() != null) {

            String type = mainModel.getContent().getType();

            if (type.equals(TYPE_TEXT)) {
                return new ViewTypeText(getFieldView());
            } else if (type.equals(TYPE_DATE)) {
                return new ViewTypeDatePayment(getFieldView());
            } else if (type.equals(TYPE_CHOICE)) {
                return new ViewTypeDialogSingleChoice(getFieldView(), mainModel.getName());
            } else if (type.equals(TYPE_NUMBER)) {
                return new ViewTypeNumberPayment(getFieldView());
            } else if (type.equals(TYPE_CHECKBOX)) {
                // Unlike in FieldTypeDefault, a checkbox here never becomes a consent view, even
                // when it has a URL or an HTML label.
                return new ViewTypeCheckbox(getFieldView(), mainModel.getName());
            } else if(type.equals(TYPE_IBAN)) {
                return new ViewTypeIban(getFieldView());
            } else {
                return new ViewTypeNothing(getFieldView());
            }
        } else {
            return new ViewTypeNothing(getFieldView());
        }
    }
}
