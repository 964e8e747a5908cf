/*
 * Predicate that matches a BaseFavorite whose name exactly equals the current text of the
 * EditText. The comparison is case-sensitive and reads the field again on each test call.
 */
package app.favorite;

import android.widget.EditText;
import de.rendavia.mticket.model.product.BaseFavorite;

import java.util.function.Predicate;

public final class NameMatchPredicate implements Predicate {
    public final EditText nameField;

    public NameMatchPredicate(EditText nameField) {
        this.nameField = nameField;
    }

    @Override
    public final boolean test(Object obj) {
        int i = ProductOptionsFragment.requestCode;
        return ((BaseFavorite) obj).getFavoriteName().equals(this.nameField.getText().toString());
    }
}
