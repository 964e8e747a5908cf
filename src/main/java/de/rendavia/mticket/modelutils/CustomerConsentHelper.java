package de.rendavia.mticket.modelutils;

import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.model.buy.BuyRequestBody;
import de.rendavia.mticket.model.product.BaseLayoutBlock;
import de.rendavia.mticket.model.product.BaseLayoutField;

import java.util.ArrayList;
import java.util.List;

public class CustomerConsentHelper
{

	private static final String TAG = "CustomerConsentHelper";

	/**
	 * Returns the fields of the given blocks that have type {@code customer_consent}, optionally filtered to those whose
	 * content is marked as required.
	 *
	 * @param fields
	 * 		The blocks of the product.
	 * @param onlyRequired
	 * 		{@code true} if only the required consent fields should be returned.
	 * @return a {@link List} of {@link BaseLayoutField}
	 */
	public static List<BaseLayoutField> getCustomerConsentFields(List<BaseLayoutBlock> fields, boolean onlyRequired){
		// Required means getRequired() is exactly Boolean.TRUE; fields where it is null or FALSE
		// count as optional.
		List<BaseLayoutField> filtered = BlockUtils.getFieldsWithType(fields, "customer_consent");
		if (onlyRequired) {
			List<BaseLayoutField> requiredFields = new ArrayList<BaseLayoutField>();
			for (BaseLayoutField baseLayoutField : filtered) {
				// this can be null in some field-content-definitions
				if (baseLayoutField.getContent().getRequired() == Boolean.TRUE) {
					requiredFields.add(baseLayoutField);
				}
			}
			return requiredFields;
		}
		return filtered;
	}

	public static boolean isCustomerConsentRequired(List<BaseLayoutBlock> fields, boolean onlyRequired){
		return getCustomerConsentFields(fields, onlyRequired).size() > 0;
	}

	/**
	 * Adds every matching consent field with the value "true", one value per field in the same
	 * order.
	 */
	public static void acceptCustomerConsent(BuyRequestBody buyBody, List<BaseLayoutBlock> fields, boolean onlyRequired){
		List<BaseLayoutField> consents = getCustomerConsentFields(fields, onlyRequired);
		List<String> realValues = new ArrayList<String>(consents.size());
		ListUtils.fillList(realValues, "true", consents.size());
		buyBody.addLayoutFieldsAndValues(consents, realValues);
	}

}
