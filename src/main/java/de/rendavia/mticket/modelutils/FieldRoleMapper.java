package de.rendavia.mticket.modelutils;

/**
 * Role names are the field name with the prefix "customer_", e.g. "email" becomes "customer_email"
 * and back.
 */
public class FieldRoleMapper
{

	private static final String PREFIX_CUSTOMER = "customer_";

	private FieldRoleMapper(){
		// private
	}

	/**
	 * Converts a field name to the field role using a convention.
	 *
	 * @param fieldName
	 * 		The name of the field.
	 * @return The role that should be used instead of a name.
	 */
	public static String nameToRole(String fieldName){
		if (fieldName == null) {
			return null;
		}
		return PREFIX_CUSTOMER.concat(fieldName);
	}

	/**
	 * Converts a field role to the field name using a convention.
	 * The role should have been mapped from a field name before using {@link #nameToRole(String)}.
	 *
	 * @param fieldRole
	 * 		The role name of the field.
	 * @return The field name, or null if the role does not follow the convention.
	 */
	public static String roleToName(String fieldRole){
		if (fieldRole == null) {
			return null;
		}
		if (!fieldRole.startsWith(PREFIX_CUSTOMER)) {
			return null;
		}
		// Only the first prefix is removed, so "customer_customer_x" maps to "customer_x".
		return fieldRole.substring(PREFIX_CUSTOMER.length());
	}

}
