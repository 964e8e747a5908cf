package de.rendavia.mticket.modelutils;

import de.rendavia.mticket.model.product.BaseLayoutField;

import java.util.ArrayList;
import java.util.List;

/**
 * A field is changeable only when its changeable type is "always", and visible unless its visible
 * type is "never".
 */
public class FieldUtils
{

	private FieldUtils(){
		// Private constructor
	}

	public static boolean containsFieldWithType(List<BaseLayoutField> fields, String type){
		for (BaseLayoutField field : fields) {
			// Calling equals on type makes a null field type count as no match, while a null type
			// argument throws.
			if (type.equals(field.getType())) {
				return true;
			}
		}
		return false;
	}

	public static List<BaseLayoutField> getFieldsWithType(List<BaseLayoutField> fields, String type){
		List<BaseLayoutField> specificFields = new ArrayList<BaseLayoutField>(fields.size());
		for (BaseLayoutField field : fields) {
			if (type.equals(field.getType())) {
				specificFields.add(field);
			}
		}
		return specificFields;
	}

	/**
	 * Returns true if a given list of fields contains at least one changeable field. If {@code ignoreInvisible} is set
	 * to true, invisible fields will be ignored.
	 *
	 * @param fields
	 * 		The fields will be checked for changeable fields.
	 * @param ignoreInvisible
	 * 		If true, invisible fields will be ignored.
	 * @return True if the fields contain a changeable field.
	 */
	public static boolean containsChangeableField(List<BaseLayoutField> fields, boolean ignoreInvisible){
		for (BaseLayoutField field : fields) {
			if (ignoreInvisible) {
				if (isVisible(field) && isChangeable(field)) {
					return true;
				}
			} else {
				if (isChangeable(field)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns a list with only the changeable fields from the given list.
	 * An empty list will be returned if no changeable field could be detected in the given list. If {@code ignoreInvisible}
	 * is set to true, invisible fields are kept in the returned list as well.
	 *
	 * @param fields
	 * 		The fields to be checked for changeable fields.
	 * @param ignoreInvisible
	 * 		If true, invisible fields are kept in the returned list.
	 * @return List of fields containing only changeable fields (and invisible ones if {@code ignoreInvisible} is true),
	 * possibly empty.
	 */
	public static List<BaseLayoutField> getChangeableFieldsOnly(List<BaseLayoutField> fields, boolean ignoreInvisible){
		List<BaseLayoutField> fieldsWithChangeableFields = new ArrayList<BaseLayoutField>();
		// With ignoreInvisible, non-changeable fields that are hidden are kept as well; only
		// visible fields that cannot be changed are dropped.
		for (BaseLayoutField field : fields) {
			if (isChangeable(field)) {
				fieldsWithChangeableFields.add(field);
			} else {
				if (ignoreInvisible && !isVisible(field)) {
					fieldsWithChangeableFields.add(field);
				}
			}
		}
		return fieldsWithChangeableFields;
	}

	public static boolean containsVisibleFields(List<BaseLayoutField> fields){
		for (BaseLayoutField field : fields) {
			if (isVisible(field)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param field
	 * 		A field object that should be checked
	 * @return True if the field can be changed by the user.
	 */
	public static boolean isChangeable(BaseLayoutField field){
		return "always".equals(field.getChangeableType());
	}

	/**
	 * @param field
	 * 		A field object that should be checked
	 * @return True if the field is visible for the user.
	 */
	public static boolean isVisible(BaseLayoutField field){
		// A null or unknown visible type counts as visible.
		return !"never".equals(field.getVisibleType());
	}

}
