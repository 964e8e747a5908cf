/*
 * Provider that builds a PaymentEvent from four injected providers. The four dependencies are
 * stored at construction, and each get call pulls fresh values from them in constructor-argument
 * order.
 */
package app.ticket.credit;

import credit.storage.CreditRepository2;

import de.rendavia.mticket.buyticket.product.ProductData;
import de.rendavia.mticket.buyticket.product.ProductDetailFactory;
import de.rendavia.mticket.common.DelegatingProvider;
import de.rendavia.mticket.session.SessionServiceProvider;

import app.sync2.ManifestProviderFactory;
import app.sync2.ManifestSource;

import v2.Tracking;

import javax.inject.Provider;

public final class ProductStateFactory implements Provider {
	private final DelegatingProvider configProvider;
	private final ProductDetailFactory productProvider;
	private final ManifestProviderFactory cartProvider;
	private final SessionServiceProvider sessionProvider;

	public ProductStateFactory(
			DelegatingProvider credit_configProvider,
			ProductDetailFactory productDetailProvider,
			ManifestProviderFactory manifestProvider,
			SessionServiceProvider sessionProvider) {
		this.configProvider = credit_configProvider;
		this.productProvider = productDetailProvider;
		this.cartProvider = manifestProvider;
		this.sessionProvider = sessionProvider;
	}

	@Override
	public final Object get() {
		// Each call creates a new PaymentEvent rather than reusing one. The casts tie each
		// provider to one argument slot, so a provider returning the wrong type fails here with
		// ClassCastException, not when the factory is built.
		return new PaymentEvent(
				(CreditRepository2) this.configProvider.get(),
				(ProductData) this.productProvider.get(),
				(ManifestSource) this.cartProvider.get(),
				(Tracking) this.sessionProvider.get());
	}
}
