/*
 * Injects a DashboardFragment, including the fields it inherits. injectMembers first delegates to
 * the setters of BaseCartFragment_MembersInjector and BaseMessageFragment_MembersInjector, then
 * fills its own view model factory and session. Four providers feed these four assignments. Two of
 * them supply the same type, MobileShopViewModelFactory, and go to different fields.
 */
package de.rendavia.mticket.fragment.dashboard;

import dagger.MembersInjector;

import de.rendavia.mticket.BaseCartFragment_MembersInjector;
import de.rendavia.mticket.BaseMessageFragment_MembersInjector;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;
import de.rendavia.mticket.viewmodels.MobileShopViewModelSavedStateHandleFactory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DashboardFragment_MembersInjector implements MembersInjector<DashboardFragment> {
  // Saved-state factory for the BaseCartFragment level. It is passed to that class's setter, not
  // stored on the dashboard's own field.
  private final Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelSavedStateHandleFactoryProvider;

  // Two MobileShopViewModelFactory providers are kept apart because each one targets a field
  // declared at a different class level.
  private final Provider<MobileShopViewModelFactory> messageViewModelFactoryProvider;

  // This provider fills the field declared on DashboardFragment itself. It is distinct from the
  // BaseMessageFragment field that messageViewModelFactoryProvider fills.
  private final Provider<MobileShopViewModelFactory> viewModelFactoryProvider;

  private final Provider<MobileShopSession> mobileShopSessionProvider;

  public DashboardFragment_MembersInjector(
      Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelSavedStateHandleFactoryProvider,
      Provider<MobileShopViewModelFactory> messageViewModelFactoryProvider,
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider,
      Provider<MobileShopSession> mobileShopSessionProvider) {
    this.viewModelSavedStateHandleFactoryProvider = viewModelSavedStateHandleFactoryProvider;
    this.messageViewModelFactoryProvider = messageViewModelFactoryProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.mobileShopSessionProvider = mobileShopSessionProvider;
  }

  public static MembersInjector<DashboardFragment> create(
      Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelSavedStateHandleFactoryProvider,
      Provider<MobileShopViewModelFactory> messageViewModelFactoryProvider,
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider,
      Provider<MobileShopSession> mobileShopSessionProvider) {
    return new DashboardFragment_MembersInjector(viewModelSavedStateHandleFactoryProvider, messageViewModelFactoryProvider, viewModelFactoryProvider, mobileShopSessionProvider);
  }

  @Override
  public void injectMembers(DashboardFragment instance) {
    // Inherited fields are set before the dashboard's own fields. Each setter writes one field and
    // reads none, so the order only matters if a setter later starts depending on another field.
    BaseCartFragment_MembersInjector.injectViewModelFactoryProvider(instance, viewModelSavedStateHandleFactoryProvider.get());
    BaseMessageFragment_MembersInjector.injectViewModelFactoryProvider(instance, messageViewModelFactoryProvider.get());
    // Uses this class's static setter, which shares its name with the base injectors' setters but
    // writes DashboardFragment.viewModelFactoryProvider.
    injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
    injectMobileShopSession(instance, mobileShopSessionProvider.get());
  }

  public static void injectViewModelFactoryProvider(DashboardFragment instance,
      MobileShopViewModelFactory viewModelFactoryProvider) {
    instance.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static void injectMobileShopSession(DashboardFragment instance,
      MobileShopSession mobileShopSession) {
    instance.mobileShopSession = mobileShopSession;
  }
}
