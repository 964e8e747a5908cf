/*
 * Suspending Room access to stored htaccess rows of protocol, port, host, realm, username and
 * password. It offers a bulk insert, deletion of all rows, a stream of every row, and lookups
 * either by protocol, port and host or by host and realm.
 */
package app.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import de.rendavia.mticket.model.manifest.SimpleHtaccessEntity;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.List;

public interface HtaccessDao {
    Object insertAll(ArrayList htaccessList, Continuation continuation);

    Object deleteAll(Continuation<? super Unit> continuation);

    Flow<List<SimpleHtaccessEntity>> getAll();

    Object findByProtocolPortHost(String protocol, int port, String host, Continuation<? super List<SimpleHtaccessEntity>> continuation);

    Object findByHostRealm(String host, String realm, Continuation<? super List<SimpleHtaccessEntity>> continuation);
}
