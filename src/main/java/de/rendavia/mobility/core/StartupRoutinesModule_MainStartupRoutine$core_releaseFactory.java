/*
 * Builds a MainStartupRoutine by passing the module, a coroutine scope and the set of startup
 * routines to the module's own provider method. Each get() call reads both providers again and
 * calls the module method again; nothing is cached in this class.
 */
package de.rendavia.mobility.core;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class StartupRoutinesModule_MainStartupRoutine$core_releaseFactory implements Factory<MainStartupRoutine> {
  private final StartupRoutinesModule module;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<Set<StartupRoutine>> routinesProvider;

  public StartupRoutinesModule_MainStartupRoutine$core_releaseFactory(StartupRoutinesModule module,
      Provider<CoroutineScope> scopeProvider, Provider<Set<StartupRoutine>> routinesProvider) {
    this.module = module;
    this.scopeProvider = scopeProvider;
    this.routinesProvider = routinesProvider;
  }

  @Override
  public MainStartupRoutine get() {
    // The scope is fetched before the routine set, and both are fetched on every call.
    return mainStartupRoutine$core_release(module, scopeProvider.get(), routinesProvider.get());
  }

  public static StartupRoutinesModule_MainStartupRoutine$core_releaseFactory create(
      StartupRoutinesModule module, Provider<CoroutineScope> scopeProvider,
      Provider<Set<StartupRoutine>> routinesProvider) {
    return new StartupRoutinesModule_MainStartupRoutine$core_releaseFactory(module, scopeProvider, routinesProvider);
  }

  public static MainStartupRoutine mainStartupRoutine$core_release(StartupRoutinesModule instance,
      CoroutineScope scope, Set<StartupRoutine> routines) {
    // checkNotNullFromProvides throws if the module method returns null, so dependents never
    // receive a null routine.
    return Preconditions.checkNotNullFromProvides(instance.mainStartupRoutine$core_release(scope, routines));
  }
}
