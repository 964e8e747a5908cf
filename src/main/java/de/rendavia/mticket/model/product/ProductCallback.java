/*
 * Packs a ProductDaoImpl and an entries list into an Invokable; invoking it with a Continuation2
 * runs BaseProductDao.process on the stored DAO and entries and returns the result.
 */
package de.rendavia.mticket.model.product;

import coroutine.Continuation2;
import function.Invokable;

import java.util.ArrayList;

public final class ProductCallback implements Invokable {
    public final ProductDaoImpl owner;
    public final ArrayList entries;

    public ProductCallback(ProductDaoImpl productDaoImpl, ArrayList arrayList) {
        this.owner = productDaoImpl;
        this.entries = arrayList;
    }

    @Override
    public final Object invoke(Object obj) {
        Continuation2 continuation = (Continuation2) obj;
        ProductDaoImpl productDaoImpl = this.owner;
        // getClass() throws NullPointerException here if owner is null, before process is reached.
        productDaoImpl.getClass();
        return BaseProductDao.process(productDaoImpl, this.entries, continuation);
    }
}
