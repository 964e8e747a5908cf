package app.tconnect.cache;

import async.Continuation2;

import app.connectserver.TConnectServer;

import java.util.List;

/**
 * Source of the cart flow and of the TConnectServer list.
 */
public interface ProductListSource {
    public MappedServerFlow getCart();

    public Object fetchProducts(Continuation2<? super List<TConnectServer>> continuation);
}
