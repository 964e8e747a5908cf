/*
 * Implements ViewModelFactory.Factory by forwarding create(owner, savedInstanceState) to
 * ViewModelFactory_Factory, which adds the injected maps.
 */
package de.rendavia.mobility.core.ui;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistryOwner;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class ViewModelFactory_Factory_Impl implements ViewModelFactory.Factory {
  private final ViewModelFactory_Factory delegateFactory;

  ViewModelFactory_Factory_Impl(ViewModelFactory_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ViewModelFactory create(SavedStateRegistryOwner owner, Bundle savedInstanceState) {
    return delegateFactory.get(owner, savedInstanceState);
  }

  public static Provider<ViewModelFactory.Factory> create(ViewModelFactory_Factory delegateFactory) {
    // The adapter is wrapped once into a Provider that returns that same object on every get(), so
    // all consumers share one adapter over one delegate.
    return InstanceFactory.create(new ViewModelFactory_Factory_Impl(delegateFactory));
  }
}
