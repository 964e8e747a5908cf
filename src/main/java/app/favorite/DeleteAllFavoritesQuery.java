/*
 * Supplies the parameterless SQL that removes every row from the favorite table for statements run
 * against the given StateHolder.
 */
package app.favorite;

import persistence.BaseSqlQuery;
import persistence.StateHolder;

final class DeleteAllFavoritesQuery extends BaseSqlQuery {
    @Override
    public final String createQuery() {
        return "DELETE FROM favorite";
    }

    public DeleteAllFavoritesQuery(StateHolder stateHolder) {
        super(stateHolder);
    }
}
