/*
 * Array adapter base for autocomplete drop-downs that adds one abstract hook, itemToString, which
 * turns an item into the text shown for it. The autocomplete edit text casts its adapter to this
 * type on item click and writes the returned string into the field.
 */
package de.rendavia.mticket.view.edittext.autocomplete;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class AutocompleteAdapter<T> extends ArrayAdapter<T>
{
	
	/**
	 * Each constructor only passes its arguments through to the matching ArrayAdapter constructor.
	 */
	public AutocompleteAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public AutocompleteAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public AutocompleteAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	public AutocompleteAdapter(Context context, int textViewResourceId, List<T> objects) {
		super(context, textViewResourceId, objects);
	}

	public AutocompleteAdapter(Context context, int textViewResourceId, T[] objects) {
		super(context, textViewResourceId, objects);
	}

	public AutocompleteAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}
	
	/**
	 * Returns a string representation of the given object.
	 * @param object The item to represent.
	 * @return A {@link String}.
	 */
	public abstract String itemToString(T object);

}
