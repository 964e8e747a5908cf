/*
 * Sets the three injected fields of a BrilaVoFragment from providers handed in at construction.
 * Each injectMembers call asks every provider for a value again, so whether fragments share
 * instances depends on how those providers scope them. The view-model factory field belongs to
 * BaseCartFragment and is set through that class's injector. The session and shared-preferences
 * fields are set by this class's own static helpers.
 */
package de.rendavia.mticket.buyticket.brilavo;

import dagger.MembersInjector;

import de.rendavia.mticket.BaseCartFragment_MembersInjector;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper;
import de.rendavia.mticket.viewmodels.MobileShopViewModelSavedStateHandleFactory;

import javax.inject.Provider;

/**
 * Fills the injected fields of BrilaVoFragment, including the view-model factory field
 * declared in BaseCartFragment.
 */
public final class BrilaVoFragment_MembersInjector implements MembersInjector<BrilaVoFragment> {
  private final Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelFactoryProvider;

  private final Provider<MobileShopSession> mobileShopSessionProvider;

  private final Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider;

  public BrilaVoFragment_MembersInjector(
      Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelFactoryProvider,
      Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.mobileShopSessionProvider = mobileShopSessionProvider;
    this.sharedPrefsWrapperProvider = sharedPrefsWrapperProvider;
  }

  public static MembersInjector<BrilaVoFragment> create(
      Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelFactoryProvider,
      Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider) {
    return new BrilaVoFragment_MembersInjector(viewModelFactoryProvider, mobileShopSessionProvider, sharedPrefsWrapperProvider);
  }

  @Override
  public void injectMembers(BrilaVoFragment instance) {
    // The base-class field is set through the parent injector's static method, so the injection of
    // BaseCartFragment's fields stays in one place. The two assignments that follow only set
    // fields and do not read this one.
    BaseCartFragment_MembersInjector.injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
    injectMobileShopSession(instance, mobileShopSessionProvider.get());
    injectSharedPrefsWrapper(instance, sharedPrefsWrapperProvider.get());
  }

  /**
   * Static so a caller holding a session can set the field without building an injector. The
   * value, including null, is stored as given.
   */
  public static void injectMobileShopSession(BrilaVoFragment instance,
      MobileShopSession mobileShopSession) {
    instance.mobileShopSession = mobileShopSession;
  }

  public static void injectSharedPrefsWrapper(BrilaVoFragment instance,
      SharedPrefsWrapper sharedPrefsWrapper) {
    instance.sharedPrefsWrapper = sharedPrefsWrapper;
  }
}
