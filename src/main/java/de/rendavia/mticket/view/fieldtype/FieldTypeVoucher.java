/*
 * Renders a voucher field as a voucher summary row. The model is ignored, and
 * ViewTypeSummaryItemVoucher is returned every time the FieldType base constructor calls
 * createViewType.
 */
package de.rendavia.mticket.view.fieldtype;

import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.viewtypes.ViewType;
import de.rendavia.mticket.view.viewtypes.ViewTypeSummaryItemVoucher;

public class FieldTypeVoucher extends FieldType {
	
	public FieldTypeVoucher(LayoutFieldManager view) {
		super(view);
	}

	@Override
	public ViewType createViewType(BaseLayoutField mainModel) {
		return new ViewTypeSummaryItemVoucher(getFieldView());
	}
}
