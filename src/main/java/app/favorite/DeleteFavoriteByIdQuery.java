/*
 * Supplies the SQL that deletes one favorite row by id; its single placeholder is bound as
 * parameter 1.
 */
package app.favorite;

import persistence.BaseSqlQuery;
import persistence.StateHolder;

final class DeleteFavoriteByIdQuery extends BaseSqlQuery {
    @Override
    public final String createQuery() {
        return "DELETE FROM favorite WHERE id = ?";
    }

    public DeleteFavoriteByIdQuery(StateHolder stateHolder) {
        super(stateHolder);
    }
}
