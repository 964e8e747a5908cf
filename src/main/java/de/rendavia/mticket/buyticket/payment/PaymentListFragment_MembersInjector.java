/*
 * Fills two fields of an existing PaymentListFragment instead of constructing it, following
 * Dagger's MembersInjector contract. injectMembers resolves each provider once per call and writes
 * the values through the two static inject methods: the view model factory first, then the cart
 * context storage. Those static methods assign the fragment's fields directly, so the fields must
 * stay accessible from this package. Either method can also be called on its own to set a single
 * field.
 */
package de.rendavia.mticket.buyticket.payment;

import dagger.MembersInjector;

import de.rendavia.mticket.fragment.context.CartContextStorage;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;

import javax.inject.Provider;

public final class PaymentListFragment_MembersInjector implements MembersInjector<PaymentListFragment> {
  private final Provider<MobileShopViewModelFactory> viewModelFactoryProvider;

  private final Provider<CartContextStorage> cartContextStorageProvider;

  public PaymentListFragment_MembersInjector(
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider,
      Provider<CartContextStorage> cartContextStorageProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.cartContextStorageProvider = cartContextStorageProvider;
  }

  public static MembersInjector<PaymentListFragment> create(
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider,
      Provider<CartContextStorage> cartContextStorageProvider) {
    return new PaymentListFragment_MembersInjector(viewModelFactoryProvider, cartContextStorageProvider);
  }

  @Override
  public void injectMembers(PaymentListFragment instance) {
    // The field on the fragment is named viewModelFactoryProvider, but it holds the
    // MobileShopViewModelFactory itself, not a Provider.
    injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
    injectCartContextStorage(instance, cartContextStorageProvider.get());
  }

  public static void injectViewModelFactoryProvider(PaymentListFragment instance,
      MobileShopViewModelFactory viewModelFactoryProvider) {
    // Overwrites any value the field already holds.
    instance.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static void injectCartContextStorage(PaymentListFragment instance,
      CartContextStorage cartContextStorage) {
    instance.cartContextStorage = cartContextStorage;
  }
}
