/*
 * Supplies the SQL that rewrites five columns of one favorite; parameters 1 to 5 are the new
 * values and parameter 6 is the row id.
 */
package app.favorite;

import persistence.BaseSqlQuery;
import persistence.StateHolder;

final class UpdateFavoriteQuery extends BaseSqlQuery {
    @Override
    public final String createQuery() {
        return "UPDATE favorite SET name = ?, product_identifier = ?, favorite_field_summary = ?, next_action_type = ?, next_action = ? WHERE id = ?";
    }

    public UpdateFavoriteQuery(StateHolder stateHolder) {
        super(stateHolder);
    }
}
