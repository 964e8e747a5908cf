/*
 * Assembles a ProductViewModel from fourteen injected providers plus a SavedStateHandle supplied
 * with each creation. The constructor only stores the providers. createViewModel asks each
 * provider once, casts each result to the type the view model expects and passes all fifteen
 * values positionally. ProductViewModelFactoryAdapter calls createViewModel, and PaymentProvider
 * is the source of the QuickCheckoutButtonTypeResolver.
 */
package de.rendavia.mticket.buyticket.product;

import androidx.lifecycle.SavedStateHandle;
import cache.CacheRepository;
import app.tconnect.cache.RepositoryProvider;
import app.cart.CartContextStorage;
import app.cartprice.CartPriceRequestHandler;
import app.cookie.ComponentThirdProvider;
import credit.storage.CreditRepository2;
import de.rendavia.mticket.common.DelegatingProvider;
import de.rendavia.mticket.session.MobileShopSession;
import app.favorite.FavoriteRepository;
import app.favorite.FavoritesListProvider;
import manifest.LibraryProductMatcher;
import app.manifest.dialog.ProductDetailProvider;
import app.manifest.dialog.ProductPageProvider;
import app.manifest.dialog.ProductPresetMatcher;
import app.prefs.PreferencesProvider;
import app.prefs.SharedPrefs2;
import topseller.TopSellerProvider;
import app.topseller.repository.TopSellerRepository;
import ui.ProceedButtonChangeProvider;

public final class ProductViewModelProvider {
    /**
     * ProductPresenterProvider uses the same factory type; both classes cast its result to
     * ProductRepository.
     */
    private final ProductDetailFactory productDetailFactory;
    private final DelegatingProvider creditRepositoryProvider;
    private final TopSellerProvider topSellerProvider;
    private final FavoritesListProvider favoritesListProvider;
    private final RepositoryProvider repositoryProvider;
    private final ProductDetailProvider productDetailProvider;
    private final ProductPageProvider productPageProvider;
    private final javax.inject.Provider<CartContextStorage> cartContextStorageProvider;
    private final ComponentThirdProvider componentThirdProvider;
    /**
     * Raw provider whose result is cast to MobileShopSession in createViewModel.
     */
    private final javax.inject.Provider sessionProvider;
    private final PreferencesProvider preferencesProvider;
    private final ProceedButtonChangeProvider proceedButtonChangeProvider;
    private final PaymentProvider paymentProvider;
    private final ProductScreenFactory productScreenFactory;

    /**
     * Parameter order differs from field order: the credit repository provider comes first, before
     * the product detail factory. Callers passing arguments positionally must follow this
     * signature, not the field list.
     */
    public ProductViewModelProvider(DelegatingProvider creditRepositoryProvider, ProductDetailFactory productDetailFactory, TopSellerProvider topSellerProvider, FavoritesListProvider favoritesListProvider, RepositoryProvider repositoryProvider, ProductDetailProvider productDetailProvider, ProductPageProvider productPageProvider, javax.inject.Provider cartContextStorageProvider, ComponentThirdProvider componentThirdProvider, javax.inject.Provider sessionProvider, PreferencesProvider preferencesProvider, ProceedButtonChangeProvider proceedButtonChangeProvider, PaymentProvider paymentProvider, ProductScreenFactory productScreenFactory) {
        this.creditRepositoryProvider = creditRepositoryProvider;
        this.productDetailFactory = productDetailFactory;
        this.topSellerProvider = topSellerProvider;
        this.favoritesListProvider = favoritesListProvider;
        this.repositoryProvider = repositoryProvider;
        this.productDetailProvider = productDetailProvider;
        this.productPageProvider = productPageProvider;
        this.cartContextStorageProvider = cartContextStorageProvider;
        this.componentThirdProvider = componentThirdProvider;
        this.sessionProvider = sessionProvider;
        this.preferencesProvider = preferencesProvider;
        this.proceedButtonChangeProvider = proceedButtonChangeProvider;
        this.paymentProvider = paymentProvider;
        this.productScreenFactory = productScreenFactory;
    }

    /**
     * Each call builds a new view model. Every dependency is fetched from its provider again on
     * each call, so whether view models share dependencies depends on those providers.
     */
    public final ProductViewModel createViewModel(SavedStateHandle savedStateHandle) {
        // Every cast assumes its provider yields the named type. A mismatch throws
        // ClassCastException when the view model is requested, not when this provider is
        // constructed.
        CreditRepository2 creditRepository = (CreditRepository2) this.creditRepositoryProvider.get();
        ProductRepository productRepository = (ProductRepository) this.productDetailFactory.get();
        TopSellerRepository topSellerRepository = (TopSellerRepository) this.topSellerProvider.get();
        FavoriteRepository favoriteRepository = (FavoriteRepository) this.favoritesListProvider.get();
        CacheRepository repository = (CacheRepository) this.repositoryProvider.get();
        LibraryProductMatcher libraryProductMatcher = (LibraryProductMatcher) this.productDetailProvider.get();
        ProductPresetMatcher productPresetMatcher = (ProductPresetMatcher) this.productPageProvider.get();
        CartContextStorage cartContextStorage = (CartContextStorage) this.cartContextStorageProvider.get();
        // The component provider supplies the cart price handler, and the product screen factory
        // further down supplies the MessageCodec.
        CartPriceRequestHandler cartPriceRequestHandler = (CartPriceRequestHandler) this.componentThirdProvider.get();
        MobileShopSession mobileShopSession = (MobileShopSession) this.sessionProvider.get();
        SharedPrefs2 sharedPrefs2 = (SharedPrefs2) this.preferencesProvider.get();
        // The proceed-button provider's result is cast to the concrete
        // ProceedButtonChangeUseCaseImpl class.
        ProceedButtonChangeUseCaseImpl proceedButtonChangeUseCaseImpl = (ProceedButtonChangeUseCaseImpl) this.proceedButtonChangeProvider.get();
        QuickCheckoutButtonTypeResolver quickCheckoutButtonTypeResolver = (QuickCheckoutButtonTypeResolver) this.paymentProvider.get();
        MessageCodec messageCodec = (MessageCodec) this.productScreenFactory.get();
        // Arguments are positional and in the same order as the locals above, with the caller's
        // SavedStateHandle last.
        return new ProductViewModel(creditRepository, productRepository, topSellerRepository, favoriteRepository, repository, libraryProductMatcher, productPresetMatcher, cartContextStorage, cartPriceRequestHandler, mobileShopSession, sharedPrefs2, proceedButtonChangeUseCaseImpl, quickCheckoutButtonTypeResolver, messageCodec, savedStateHandle);
    }
}
