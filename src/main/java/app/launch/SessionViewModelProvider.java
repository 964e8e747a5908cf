/*
 * Adapts SessionViewModelFactory to the SavedStateFactory interface. createProvider wraps a new
 * adapter with e_2.a, and each create call forwards the saved state handle to the factory.
 */
package app.launch;

import androidx.lifecycle.S_2;
import androidx.lifecycle.d0_2;

import viewmodel.SavedStateFactory;

import w5.e_2;

public final class SessionViewModelProvider implements SavedStateFactory {
    private final SessionViewModelFactory factory;

    SessionViewModelProvider(SessionViewModelFactory factory) {
        this.factory = factory;
    }

    public static e_2 createProvider(SessionViewModelFactory factory) {
        return e_2.a(new SessionViewModelProvider(factory));
    }

    @Override
    public d0_2 create(S_2 handle) {
        return factory.create(handle);
    }
}
