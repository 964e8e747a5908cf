/*
 * Implements the MobileShopViewModelSavedStateHandleFactory.Factory interface by passing create's
 * owner and default arguments to the delegate's get, which adds the injected maps.
 */
package de.rendavia.mticket.viewmodels;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistryOwner;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class MobileShopViewModelSavedStateHandleFactory_Factory_Impl implements MobileShopViewModelSavedStateHandleFactory.Factory {
  private final MobileShopViewModelSavedStateHandleFactory_Factory delegateFactory;

  MobileShopViewModelSavedStateHandleFactory_Factory_Impl(
      MobileShopViewModelSavedStateHandleFactory_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public MobileShopViewModelSavedStateHandleFactory create(SavedStateRegistryOwner owner,
      Bundle defaultArgs) {
    return delegateFactory.get(owner, defaultArgs);
  }

  public static Provider<MobileShopViewModelSavedStateHandleFactory.Factory> create(
      MobileShopViewModelSavedStateHandleFactory_Factory delegateFactory) {
    // Wraps one new wrapper in an InstanceFactory, so the returned provider gives that same
    // instance on every get.
    return InstanceFactory.create(new MobileShopViewModelSavedStateHandleFactory_Factory_Impl(delegateFactory));
  }
}
