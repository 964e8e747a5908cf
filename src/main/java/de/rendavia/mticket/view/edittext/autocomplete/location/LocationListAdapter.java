/*
 * Drop-down adapter that shows each location as its complete name in a single-text row. Because
 * itemToString returns that same name, picking a row writes exactly the string the edit text
 * matches against its candidates.
 */
package de.rendavia.mticket.view.edittext.autocomplete.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.rendavia.mticket.model.location.BaseLocation;
import de.rendavia.mticket.view.edittext.autocomplete.AutocompleteAdapter;
import de.rentero.mobile.android.R;

import java.util.List;

public class LocationListAdapter extends AutocompleteAdapter<BaseLocation> {

    public LocationListAdapter(Context context, List<BaseLocation> objects) {
        super(context, R.layout.eos_ms_rentero_autocomplete_location_row, objects);
    }

    public String itemToString(BaseLocation object) {
        return object.getCompleteName();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. A new row is inflated without being attached, since the
        // list attaches it.
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.eos_ms_rentero_autocomplete_location_row, parent, false);
        }

        // evaluate current element
        BaseLocation o = getItem(position);
        TextView text = (TextView) v
                .findViewById(R.id.rentero_autocomplete_location_row_text);
        text.setText(itemToString(o));

        return v;
    }

}
