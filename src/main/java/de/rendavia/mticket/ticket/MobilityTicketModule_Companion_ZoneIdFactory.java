/*
 * Supplies the ZoneId from the module companion's zoneId method through one shared factory
 * instance, since the factory has no dependencies.
 */
package de.rendavia.mticket.ticket;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.time.ZoneId;

public final class MobilityTicketModule_Companion_ZoneIdFactory implements Factory<ZoneId> {
  @Override
  public ZoneId get() {
    return zoneId();
  }

  public static MobilityTicketModule_Companion_ZoneIdFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ZoneId zoneId() {
    return Preconditions.checkNotNullFromProvides(MobilityTicketModule.Companion.zoneId());
  }

  /**
   * The holder class delays creating the single instance until create is first called, relying on
   * the JVM's lazy class initialisation.
   */
  private static final class InstanceHolder {
    private static final MobilityTicketModule_Companion_ZoneIdFactory INSTANCE = new MobilityTicketModule_Companion_ZoneIdFactory();
  }
}
