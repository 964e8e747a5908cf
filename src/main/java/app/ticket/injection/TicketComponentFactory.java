/*
 * Single static entry point that builds the ticket injector. It returns the injector as the
 * abstract TicketActivityInjector, so callers outside the package never touch the package-private
 * TicketActivityInjectorImpl. Each call builds a new injector with its own providers.
 */
package app.ticket.injection;

import android.content.Context;

import app.image.ImageLoader;

import de.rendavia.mticket.ticket.MobileShopTicketUseCases;
import de.rendavia.mticket.ticket.MultiplexSecurityProviderUseCase;

import timesync.ClockSource;

import java.time.ZoneId;

public final class TicketComponentFactory {

    public static TicketActivityInjector create(
            ImageLoader imageLoader,
            Context context,
            MobileShopTicketUseCases mobileShopTicketUseCases,
            MultiplexSecurityProviderUseCase multiplexSecurityProviderUseCase,
            ZoneId zoneId,
            ClockSource clockSource) {
        return new TicketActivityInjectorImpl(imageLoader, context, mobileShopTicketUseCases,
                multiplexSecurityProviderUseCase, zoneId, clockSource);
    }
}
