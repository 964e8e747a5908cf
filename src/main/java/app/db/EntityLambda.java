/*
 * Wraps the DAO and a list of servers as a one-argument function; calling it with a Continuation
 * runs TConnectServerDao.replaceAllSuspendImpl on that DAO and list.
 */
package app.db;

import app.function.Function1;
import coroutines.Continuation;

import java.util.ArrayList;

public final class EntityLambda implements Function1 {
  public final TConnectServerDaoImpl dao;
  
  public final ArrayList servers;
  
  public EntityLambda(TConnectServerDaoImpl dao, ArrayList servers)
  {
    this.dao = dao;
    this.servers = servers;
  }
  
  @Override
  public final Object invoke(Object value)
  {
    Continuation continuation = (Continuation)value;
    TConnectServerDaoImpl dao = this.dao;
    ArrayList servers = this.servers;
    // getClass() throws NullPointerException at this point if the DAO is null.
    dao.getClass();
    return TConnectServerDao.replaceAllSuspendImpl(dao, servers, continuation);
  }
}
