/*
 * Small string and cursor helpers for building SQL selections.
 */
package de.rendavia.mticket.peer;

import android.database.Cursor;

public class SQLiteUtils {

	/**
	 * Writes '?,' count times and cuts the last character, so 3 gives ?,?,?; this relies on count
	 * being at least one.
	 */
	public static StringBuilder appendPlaceholderList(StringBuilder sb, int count) {
		for(int i=0; i<count; i++) {
			sb.append("?,");
		}
		sb.setLength(sb.length() - 1);
		return sb;
	}
	
	public static int getType(final Cursor cursor, final int columnIndex) {
		return cursor.getType(columnIndex);
	}
	
	public static void dumpCursor(final String tag, final Cursor cursor) {}
	
	/**
	 * A null side yields the other unchanged; otherwise both are bracketed so an OR inside either
	 * keeps its meaning.
	 */
	public static String concatenateWhere(String whereClause, String whereClause2) {
		if(whereClause2 == null) {
			return whereClause;
		} else if(whereClause == null) {
			return whereClause2;
		}
		return "(" + whereClause + ") AND (" + whereClause2 + ")";
	}

}
