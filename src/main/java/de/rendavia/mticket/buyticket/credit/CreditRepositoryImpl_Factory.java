/*
 * Dagger factory that builds a CreditRepositoryImpl from a CreditInfoDao provider. get() resolves
 * the DAO on each call and passes it to newInstance, and create() is a static equivalent of the
 * constructor.
 */
package de.rendavia.mticket.buyticket.credit;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CreditRepositoryImpl_Factory implements Factory<CreditRepositoryImpl> {
  private final Provider<CreditInfoDao> creditInfoDaoProvider;

  public CreditRepositoryImpl_Factory(Provider<CreditInfoDao> creditInfoDaoProvider) {
    this.creditInfoDaoProvider = creditInfoDaoProvider;
  }

  @Override
  public CreditRepositoryImpl get() {
    return newInstance(creditInfoDaoProvider.get());
  }

  public static CreditRepositoryImpl_Factory create(
      Provider<CreditInfoDao> creditInfoDaoProvider) {
    return new CreditRepositoryImpl_Factory(creditInfoDaoProvider);
  }

  public static CreditRepositoryImpl newInstance(CreditInfoDao creditInfoDao) {
    return new CreditRepositoryImpl(creditInfoDao);
  }
}
