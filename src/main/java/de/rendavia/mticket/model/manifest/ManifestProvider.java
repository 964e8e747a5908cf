/*
 * Factory whose get takes an HtaccessDao from the injected provider on every call and wraps it in
 * a new RelationKey. Each call therefore returns a new object.
 */
package de.rendavia.mticket.model.manifest;

import app.dao.HtaccessDao;
import inject.Provider;
import providers.HtaccessDaoProvider;
import factory.Factory;

public final class ManifestProvider implements Factory {
    private final Provider<HtaccessDao> htaccessDaoProvider;

    public ManifestProvider(HtaccessDaoProvider htaccessDaoProvider) {
        this.htaccessDaoProvider = htaccessDaoProvider;
    }

    @Override // factory.Factory
    public final Object get() {
        HtaccessDao htaccessDao = this.htaccessDaoProvider.get();
        return new RelationKey(htaccessDao);
    }
}
