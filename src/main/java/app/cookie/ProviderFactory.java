/*
 * Provider whose kind picks what get builds: kind 0 wraps the session from a ScopedProvider in a
 * new MessageCodec, and any other kind wraps the DAO from a DaoProviderE in a new
 * LogMessageRepositoryImpl.
 */
package app.cookie;

import app.logmessage.LogMessageDao;

import de.rendavia.mticket.common.LogMessageRepositoryImpl;
import de.rendavia.mticket.session.MobileShopSession;

import database.provider.DaoProviderE;

import inject.Provider;
import inject.ScopedProvider;

public final class ProviderFactory implements Provider {
    public final int kind;
    /**
     * Its runtime type must match kind, or the cast in get throws.
     */
    private final Provider provider;

    public ProviderFactory(Provider provider, int i) {
        this.kind = i;
        this.provider = provider;
    }

    @Override // inject.Provider
    public final Object get() {
        switch (this.kind) {
            case 0:
                return new MessageCodec((MobileShopSession) ((ScopedProvider) this.provider).get());
            default:
                return new LogMessageRepositoryImpl((LogMessageDao) ((DaoProviderE) this.provider).get());
        }
    }
}
