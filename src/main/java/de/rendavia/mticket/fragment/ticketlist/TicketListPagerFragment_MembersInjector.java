/*
 * Implements Dagger's MembersInjector for TicketListPagerFragment, filling three fields: the view
 * model factory, NetworkTimeUtils and the MobileShopSession. The constructor stores one Provider
 * per field. injectMembers reads them in the order factory, time utilities, session and hands each
 * value to a static setter. The setters are public and static, so a value that is already on hand
 * can be written to one field without building an injector.
 */
package de.rendavia.mticket.fragment.ticketlist;

import dagger.MembersInjector;

import de.rendavia.mticket.common.NetworkTimeUtils;
import de.rendavia.mticket.session.MobileShopSession;

import javax.inject.Provider;

public final class TicketListPagerFragment_MembersInjector implements MembersInjector<TicketListPagerFragment> {
    private final Provider<TicketViewModelModule.TicketListViewModelFactory> viewModelFactoryProvider;

    private final Provider<NetworkTimeUtils> networkTimeUtilsProvider;

    private final Provider<MobileShopSession> mobileShopSessionProvider;

    public TicketListPagerFragment_MembersInjector(
            Provider<TicketViewModelModule.TicketListViewModelFactory> viewModelFactoryProvider,
            Provider<NetworkTimeUtils> networkTimeUtilsProvider,
            Provider<MobileShopSession> mobileShopSessionProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.networkTimeUtilsProvider = networkTimeUtilsProvider;
        this.mobileShopSessionProvider = mobileShopSessionProvider;
    }

    public static MembersInjector<TicketListPagerFragment> create(
            Provider<TicketViewModelModule.TicketListViewModelFactory> viewModelFactoryProvider,
            Provider<NetworkTimeUtils> networkTimeUtilsProvider,
            Provider<MobileShopSession> mobileShopSessionProvider) {
        return new TicketListPagerFragment_MembersInjector(viewModelFactoryProvider, networkTimeUtilsProvider, mobileShopSessionProvider);
    }

    @Override
    public void injectMembers(TicketListPagerFragment instance) {
        // Each get() runs at injection time, and any failure in a provider stops the injections
        // that follow it.
        injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
        injectNetworkTimeUtils(instance, networkTimeUtilsProvider.get());
        injectMobileShopSession(instance, mobileShopSessionProvider.get());
    }

    public static void injectViewModelFactoryProvider(TicketListPagerFragment instance,
                                                      TicketViewModelModule.TicketListViewModelFactory viewModelFactoryProvider) {
        instance.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static void injectNetworkTimeUtils(TicketListPagerFragment instance,
                                              NetworkTimeUtils networkTimeUtils) {
        // Assigns the field directly with no null check, so the field needs at least package
        // visibility.
        instance.networkTimeUtils = networkTimeUtils;
    }

    public static void injectMobileShopSession(TicketListPagerFragment instance,
                                               MobileShopSession mobileShopSession) {
        instance.mobileShopSession = mobileShopSession;
    }
}
