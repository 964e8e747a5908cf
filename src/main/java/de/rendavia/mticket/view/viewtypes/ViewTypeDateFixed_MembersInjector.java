/*
 * Dagger members injector that assigns a SemesterRepository and a CoDispatchers to the fields of
 * an existing ViewTypeDateFixed. injectMembers takes one instance from each provider at call time
 * and writes it through the static helpers, which can also be called alone. The providers are held
 * for the injector's whole lifetime.
 */
package de.rendavia.mticket.view.viewtypes;

import dagger.MembersInjector;

import de.rendavia.mticket.buyticket.semester.SemesterRepository;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

public final class ViewTypeDateFixed_MembersInjector
    implements MembersInjector<ViewTypeDateFixed> {
  private final Provider<SemesterRepository> semesterRepositoryProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  public ViewTypeDateFixed_MembersInjector(
      Provider<SemesterRepository> semesterRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    this.semesterRepositoryProvider = semesterRepositoryProvider;
    this.coDispatchersProvider = coDispatchersProvider;
  }

  /**
   * Factory that does the same as the constructor.
   */
  public static MembersInjector<ViewTypeDateFixed> create(
      Provider<SemesterRepository> semesterRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    return new ViewTypeDateFixed_MembersInjector(semesterRepositoryProvider, coDispatchersProvider);
  }

  /**
   * Each call asks the providers again, so whether instances are shared depends on how the
   * providers are scoped.
   */
  @Override
  public void injectMembers(ViewTypeDateFixed instance) {
    injectSemesterRepository(instance, semesterRepositoryProvider.get());
    injectCoDispatchers(instance, coDispatchersProvider.get());
  }

  public static void injectSemesterRepository(ViewTypeDateFixed instance,
      SemesterRepository semesterRepository) {
    instance.semesterRepository = semesterRepository;
  }

  public static void injectCoDispatchers(ViewTypeDateFixed instance,
      CoDispatchers coDispatchers) {
    instance.coDispatchers = coDispatchers;
  }
}
