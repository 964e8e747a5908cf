/*
 * Factory that assembles the checkout summary view model from injected providers. Each get() call
 * takes the account repository, session, cart-context storage, payment finder and product data
 * from their providers, casts them to the types the view model expects and pairs them with a fresh
 * dispatcher set. Every call therefore yields a new view model.
 */
package app.summary;

import app.account.AccountRepository;
import app.cart.CartContextStorage;
import app.cookie.ComponentThirdProvider;
import de.rendavia.mticket.utils.CoDispatchers;
import de.rendavia.mticket.utils.CoDispatchersImpl;
import app.inject.ModuleProvider;
import app.inject.ObjectFactory;
import app.inject.ObjectSource;
import app.inject.ValueProvider;

import de.rendavia.mticket.buyticket.payment.PaymentFinder;
import de.rendavia.mticket.buyticket.payment.PaymentHelperFactory;
import de.rendavia.mticket.buyticket.product.ProductData;
import de.rendavia.mticket.buyticket.product.ProductDetailFactory;
import de.rendavia.mticket.session.MobileShopSession;

public final class CheckoutScreenProvider implements ObjectFactory {

    private final ComponentThirdProvider accountProvider;
    private final ObjectSource sessionProvider;
    private final ValueProvider<CartContextStorage> cartContextStorageProvider;
    private final PaymentHelperFactory paymentMethodProvider;
    private final ProductDetailFactory productUseCase;

    public CheckoutScreenProvider(ComponentThirdProvider accountProvider, ObjectSource sessionProvider, ValueProvider cartContextStorageProvider,
            ModuleProvider moduleProvider, PaymentHelperFactory paymentMethodProvider, ProductDetailFactory productUseCase) {
        this.accountProvider = accountProvider;
        this.sessionProvider = sessionProvider;
        this.cartContextStorageProvider = cartContextStorageProvider;
        this.paymentMethodProvider = paymentMethodProvider;
        this.productUseCase = productUseCase;
    }

    @Override
    public final Object get() {
        // The casts are only checked when this runs, so a provider that returns a different type
        // fails here with a ClassCastException, not when the factory is created.
        return new SummaryViewModel((AccountRepository) this.accountProvider.get(), (MobileShopSession) this.sessionProvider.get(),
                this.cartContextStorageProvider.get(), new CoDispatchersImpl(),
                (PaymentFinder) this.paymentMethodProvider.get(), (ProductData) this.productUseCase.get());
    }
}
