/*
 * Supplies the SQL that renames one favorite: parameter 1 is the new name and parameter 2 is the
 * row id.
 */
package app.favorite;

import persistence.BaseSqlQuery;
import persistence.StateHolder;

final class UpdateFavoriteNameQuery extends BaseSqlQuery {
    @Override
    public final String createQuery() {
        return "UPDATE favorite SET name = ? WHERE id = ?";
    }

    public UpdateFavoriteNameQuery(StateHolder stateHolder) {
        super(stateHolder);
    }
}
