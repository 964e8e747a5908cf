/*
 * Renders the product field as a product summary row. createViewType ignores the model and always
 * returns ViewTypeSummaryItemProduct, chosen once in the FieldType base constructor.
 */
package de.rendavia.mticket.view.fieldtype;

import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.viewtypes.ViewType;
import de.rendavia.mticket.view.viewtypes.ViewTypeSummaryItemProduct;

public class FieldTypeProduct extends FieldType{

	public FieldTypeProduct(LayoutFieldManager view) {
		super(view);
	}

	@Override
	public ViewType createViewType(BaseLayoutField mainModel) {
		return new ViewTypeSummaryItemProduct(getFieldView());
	}
	
}
