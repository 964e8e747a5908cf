/*
 * Binds each CreditModel's fields into an insert on the credit table for Room's insertion adapter,
 * which aborts the statement on a constraint conflict.
 */
package credit.storage;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.promotion.CreditModel;

final class CreditInsertAdapter extends EntityInsertionAdapter<CreditModel> {
    @Override
    protected final String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh row id. Any other id,
        // such as 7, is stored as given.
        return "INSERT OR ABORT INTO `credit` (`id`,`product_identifier`,`name`,`description`,`credit_text`) VALUES (nullif(?, 0),?,?,?,?)";
    }

    public CreditInsertAdapter(RoomDatabase state_holder) {
        super(state_holder);
    }

    @Override
    protected final void bind(SupportSQLiteStatement query_statement, CreditModel credit_model) {
        CreditModel creditModel = credit_model;
        // Indices 1 to 5 follow the column order in createQuery: id, product_identifier, name,
        // description, credit_text.
        query_statement.bindLong(1, creditModel.getId());
        // Only the product identifier is checked for null, and a null is bound as SQL NULL.
        if (creditModel.getProductIdentifier() == null) {
            query_statement.bindNull(2);
        } else {
            query_statement.bindString(2, creditModel.getProductIdentifier());
        }
        query_statement.bindString(3, creditModel.getName());
        query_statement.bindString(4, creditModel.getDescription());
        query_statement.bindString(5, creditModel.getCreditText());
    }
}
