/*
 * Deletes every message whose id is not in the given list. It builds an IN clause sized to the
 * list, binds each id and executes the statement within a transaction, returning Unit.
 */
package de.rendavia.mticket.messages;

import kotlin.Unit;

import ui.support.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

final class DeleteUnlistedMessagesCallable implements Callable {
    final MessageDaoImpl database;
    final ArrayList ids;

    DeleteUnlistedMessagesCallable(MessageDaoImpl database, ArrayList ids) {
        this.database = database;
        this.ids = ids;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        final StringBuilder b = new StringBuilder("DELETE FROM messages WHERE id NOT IN (");
        final ArrayList arrayList = this.ids;
        // The placeholder count must equal ids.size(), because the loop below binds exactly one
        // string per element.
        ViewUtils.appendPlaceholders(arrayList.size(), b);
        b.append(")");
        String sb = b.toString();
        MessageDaoImpl messageDaoImpl = this.database;
        androidx.sqlite.db.SupportSQLiteStatement d = MessageDaoImpl.getDatabase(messageDaoImpl).compileStatement(sb);
        Iterator it = arrayList.iterator();
        // Bind indexes are 1-based, so ids ["a", "b"] go to placeholders 1 and 2. Each element
        // must be a String, or the cast throws ClassCastException.
        int i = 1;
        while (it.hasNext()) {
            String str = (String) it.next();
            d.bindString(i, str);
            i++;
        }
        MessageDaoImpl.getDatabase(messageDaoImpl).beginTransaction();
        try {
            d.executeUpdateDelete();
            MessageDaoImpl.getDatabase(messageDaoImpl).setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            MessageDaoImpl.getDatabase(messageDaoImpl).endTransaction();
        }
    }
}
