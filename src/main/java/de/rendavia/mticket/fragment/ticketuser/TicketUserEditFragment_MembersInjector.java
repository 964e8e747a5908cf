/*
 * Sets the single injected field of TicketUserEditFragment, the view model factory that its
 * onCreate needs. injectMembers takes a value from the provider held since construction and passes
 * it to the static setter, which writes the package-private field directly; create and the
 * constructor only store the provider.
 */
package de.rendavia.mticket.fragment.ticketuser;

import dagger.MembersInjector;

import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;

import javax.inject.Provider;

/**
 * Injects the dependencies into the fields of {@link TicketUserEditFragment}.
 */
public final class TicketUserEditFragment_MembersInjector
        implements MembersInjector<TicketUserEditFragment> {
    private final Provider<MobileShopViewModelFactory> viewModelFactoryProvider;

    public TicketUserEditFragment_MembersInjector(
            Provider<MobileShopViewModelFactory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static MembersInjector<TicketUserEditFragment> create(
            Provider<MobileShopViewModelFactory> viewModelFactoryProvider) {
        return new TicketUserEditFragment_MembersInjector(viewModelFactoryProvider);
    }

    @Override
    public void injectMembers(TicketUserEditFragment instance) {
        // Each injection asks the provider again; whether that yields the same factory depends on
        // how the provider is bound.
        injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
    }

    public static void injectViewModelFactoryProvider(TicketUserEditFragment instance,
                                                      MobileShopViewModelFactory viewModelFactoryProvider) {
        instance.viewModelFactoryProvider = viewModelFactoryProvider;
    }
}
