/*
 * A predicate that matches null option items, so OptionGroup.getItems can strip them from its
 * list.
 */
package app.options;

import de.rendavia.mticket.options.items.BaseOptionItem;

import java.util.Objects;
import java.util.function.Predicate;

public final class NullItemPredicate implements Predicate {
    @Override
    public final boolean test(Object obj) {
        return Objects.isNull((BaseOptionItem) obj);
    }
}
