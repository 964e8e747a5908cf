/*
 * Produces NopTicketSecurityProvider objects through one shared, stateless factory. create()
 * returns the single holder instance every time, yet get() and newInstance() each construct a new
 * provider object.
 */
package de.rendavia.mobility.ticket.ui;

import dagger.internal.Factory;

public final class NopTicketSecurityProvider_Factory implements Factory<NopTicketSecurityProvider> {
  @Override
  public NopTicketSecurityProvider get() {
    return newInstance();
  }

  public static NopTicketSecurityProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NopTicketSecurityProvider newInstance() {
    return new NopTicketSecurityProvider();
  }

  /**
   * The holder class is loaded only on the first create() call, so the shared instance is made
   * lazily.
   */
  private static final class InstanceHolder {
    private static final NopTicketSecurityProvider_Factory INSTANCE = new NopTicketSecurityProvider_Factory();
  }
}
