/*
 * Dagger factory for SemesterRepositoryImpl that takes its SemesterDao from the injected provider.
 */
package de.rendavia.mticket.buyticket.semester;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SemesterRepositoryImpl_Factory implements Factory<SemesterRepositoryImpl> {
  private final Provider<SemesterDao> semesterDaoProvider;

  public SemesterRepositoryImpl_Factory(Provider<SemesterDao> semesterDaoProvider) {
    this.semesterDaoProvider = semesterDaoProvider;
  }

  @Override
  public SemesterRepositoryImpl get() {
    // The provider is queried on every get, and each call constructs a new repository instance.
    return newInstance(semesterDaoProvider.get());
  }

  public static SemesterRepositoryImpl_Factory create(Provider<SemesterDao> semesterDaoProvider) {
    return new SemesterRepositoryImpl_Factory(semesterDaoProvider);
  }

  // Static entry point for building the repository directly from an existing DAO, without a
  // provider.
  public static SemesterRepositoryImpl newInstance(SemesterDao semesterDao) {
    return new SemesterRepositoryImpl(semesterDao);
  }
}
