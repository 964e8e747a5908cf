package de.rendavia.mticket.messages;

import Db.I_2;

import network.NetworkErrorMapper;

import ui.support.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

/**
 * Deletes every stored message whose id is not in the given list, so only the listed messages are
 * kept.
 */
final class DeleteUnlistedMessagesCallable implements Callable {
    final MessageDaoImpl database;
    final ArrayList ids;

    DeleteUnlistedMessagesCallable(MessageDaoImpl database, ArrayList ids) {
        this.database = database;
        this.ids = ids;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        final StringBuilder b = NetworkErrorMapper.newStringBuilder("DELETE FROM messages WHERE id NOT IN (");
        final ArrayList arrayList = this.ids;
        // One placeholder is emitted per id, so the number of bound arguments below always equals
        // the list size.
        ViewUtils.appendPlaceholders(arrayList.size(), b);
        b.append(")");
        String sb = b.toString();
        MessageDaoImpl messageDaoImpl = this.database;
        Y1.f_2 d = MessageDaoImpl.getDatabase(messageDaoImpl).d(sb);
        Iterator it = arrayList.iterator();
        // Statement arguments are 1-based. Ids are bound in list order to match the placeholders.
        int i = 1;
        while (it.hasNext()) {
            String str = (String) it.next();
            d.x(i, str);
            i++;
        }
        MessageDaoImpl.getDatabase(messageDaoImpl).c();
        try {
            d.z();
            MessageDaoImpl.getDatabase(messageDaoImpl).x();
            return I_2.a;
        } finally {
            MessageDaoImpl.getDatabase(messageDaoImpl).g();
        }
    }
}
