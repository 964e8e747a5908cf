/*
 * Sets the networkTimeUtils field on a RenteroTicketActivity after the activity has been created,
 * taking the value from the provider each time injectMembers runs.
 */
package de.rendavia.mticket.ticket;

import dagger.MembersInjector;

import de.rendavia.mticket.common.NetworkTimeUtils;

import javax.inject.Provider;

/**
 * Sets the network time helper field on RenteroTicketActivity after it has been created.
 */
public final class RenteroTicketActivity_MembersInjector implements MembersInjector<RenteroTicketActivity> {
  private final Provider<NetworkTimeUtils> networkTimeUtilsProvider;

  public RenteroTicketActivity_MembersInjector(
      Provider<NetworkTimeUtils> networkTimeUtilsProvider) {
    this.networkTimeUtilsProvider = networkTimeUtilsProvider;
  }

  public static MembersInjector<RenteroTicketActivity> create(
      Provider<NetworkTimeUtils> networkTimeUtilsProvider) {
    return new RenteroTicketActivity_MembersInjector(networkTimeUtilsProvider);
  }

  @Override
  public void injectMembers(RenteroTicketActivity instance) {
    injectNetworkTimeUtils(instance, networkTimeUtilsProvider.get());
  }

  public static void injectNetworkTimeUtils(RenteroTicketActivity instance,
      NetworkTimeUtils networkTimeUtils) {
    // The field is assigned directly from this class, so it must not be private, and it stays
    // unset until injectMembers or this method is called on the instance.
    instance.networkTimeUtils = networkTimeUtils;
  }
}
