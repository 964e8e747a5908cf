/*
 * Maps a BaseFavoriteEntity onto the eight columns of a favorite insert. createQuery supplies the
 * statement text, and bind fills its parameters from one entity in the order the SQL lists the
 * columns.
 */
package app.favorite;

import persistence.BaseInsertionAdapter;
import persistence.StateHolder;
import query.SqlStatement;

/**
 * Inserts BaseFavoriteEntity rows. With OR ABORT, a constraint conflict fails the insert instead of
 * replacing the existing row.
 */
final class FavoriteInsertionAdapter extends BaseInsertionAdapter {
    public FavoriteInsertionAdapter(StateHolder stateHolder) {
        super(stateHolder);
    }

    @Override
    protected final String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so the id column gets NULL for an entity whose
        // id is 0.
        return "INSERT OR ABORT INTO `favorite` (`id`,`name`,`product_identifier`,`product_ref`,`product_path`,`favorite_field_summary`,`next_action_type`,`next_action`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
    }

    @Override
    protected final void bind(SqlStatement sqlStatement, Object obj) {
        BaseFavoriteEntity favoriteEntity = (BaseFavoriteEntity) obj;
        // Name and identifier are bound without a null check, so the entity must supply both.
        sqlStatement.bindLong(1, favoriteEntity.getId());
        sqlStatement.bindString(2, favoriteEntity.getFavoriteName());
        sqlStatement.bindString(3, favoriteEntity.getProductIdentifier());
        // Each optional column gets an explicit bindNull when the entity's value is null instead
        // of passing null to bindString.
        if (favoriteEntity.getProductRef() == null) {
            sqlStatement.bindNull(4);
        } else {
            sqlStatement.bindString(4, favoriteEntity.getProductRef());
        }
        if (favoriteEntity.getProductPath() == null) {
            sqlStatement.bindNull(5);
        } else {
            sqlStatement.bindString(5, favoriteEntity.getProductPath());
        }
        if (favoriteEntity.getFavoriteFieldSummary() == null) {
            sqlStatement.bindNull(6);
        } else {
            sqlStatement.bindString(6, favoriteEntity.getFavoriteFieldSummary());
        }
        if (favoriteEntity.getNextActionType() == null) {
            sqlStatement.bindNull(7);
        } else {
            sqlStatement.bindString(7, favoriteEntity.getNextActionType());
        }
        if (favoriteEntity.getNextAction() == null) {
            sqlStatement.bindNull(8);
        } else {
            sqlStatement.bindString(8, favoriteEntity.getNextAction());
        }
    }
}
