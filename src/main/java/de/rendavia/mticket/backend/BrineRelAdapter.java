/*
 * ArrayAdapter over backend display names that also implements SectionIndexer for the fast-scroll
 * list. It gives one section per name.
 */
package de.rendavia.mticket.backend;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

/**
 * BackendAdapter class to provide a list of backends, that can be sectioned
 */
public class BrineRelAdapter extends ArrayAdapter<CharSequence> implements SectionIndexer {

    private CharSequence[] mBackendNames;

    BrineRelAdapter(Context context, int textViewResourceId, int textViewResourceSelectedId,
            CharSequence[] objects) {
        super(context, textViewResourceId, textViewResourceSelectedId, objects);
        this.mBackendNames = objects;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[mBackendNames.length];
        int i = 0;
        for (CharSequence s : mBackendNames) {
            // Each section label is the first three characters of a name, so every name needs at
            // least three characters or subSequence(0, 3) throws. Sections map one to one onto
            // positions: for example, section 5 is position 5.
            sections[i++] = String.valueOf(s.subSequence(0, 3));
        }
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionIndex;
    }

    @Override
    public int getSectionForPosition(int position) {
        return position;
    }
}
