/*
 * Builds a new AccountDeletionViewModel on every get call, with nothing cached. The session
 * supplier is read first for a MobileShopSession, then the settings provider for an
 * AccountDeletionHandler.
 */
package account.deletion2;

import app.cookie.ComponentFirstProvider;

import account.deletion.AccountDeletionHandler;
import de.rendavia.mticket.session.MobileShopSession;
import di.InstanceProvider;
import di.SessionSupplier;

public final class SessionProvider implements InstanceProvider {
    private final SessionSupplier sessionSupplier;
    private final ComponentFirstProvider settingsProvider;

    public SessionProvider(SessionSupplier sessionSupplier, ComponentFirstProvider settingsProvider) {
        this.sessionSupplier = sessionSupplier;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public final Object get() {
        SessionSupplier sessionSupplier = this.sessionSupplier;
        ComponentFirstProvider settingsProvider = this.settingsProvider;
        Object obj = sessionSupplier.get();
        // Both results are cast without a check, so a supplier that returns another type fails
        // here with ClassCastException.
        MobileShopSession mobileShopSession = (MobileShopSession) obj;
        Object obj2 = settingsProvider.get();
        return new AccountDeletionViewModel(mobileShopSession, (AccountDeletionHandler) obj2);
    }
}
