/*
 * Auto-complete text view that adds nothing to the AppCompat widget; its three constructors only
 * pass the code and layout-inflation arguments on to the superclass.
 */
package de.rendavia.mticket.view.edittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The auto-complete input of {@link BaseEditText}'s layout (eos_ms_rentero_autocomplete).
 */
public class EosAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public EosAutoCompleteTextView(Context context) {
        super(context);
    }

    public EosAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EosAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
