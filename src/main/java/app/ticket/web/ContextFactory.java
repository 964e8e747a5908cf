/*
 * Provider that builds a new WebTicketPresenter on each get call from a ClockSource, a ZoneId, a
 * Fetcher and an EntitlementCodeBitmapGenerator taken from the four injected providers. Each
 * result is cast, so a provider yielding another type makes get throw ClassCastException.
 */
package app.ticket.web;

import java.time.ZoneId;

import ticket.element.Fetcher;

import ticket.ui.BitmapGeneratorProvider;

import ticket.ui.EntitlementCodeBitmapGenerator;

import timesync.ClockSource;

import inject.ContextProvider;

import javax.inject.Provider;

public final class ContextFactory implements Provider {
    private final ContextProvider configProvider;
    private final ContextProvider zoneProvider;
    private final ContextProvider settingsProvider;
    private final BitmapGeneratorProvider featureProvider;

    public ContextFactory(ContextProvider configProvider, ContextProvider zoneProvider,
            ContextProvider settingsProvider, BitmapGeneratorProvider featureProvider) {
        this.configProvider = configProvider;
        this.zoneProvider = zoneProvider;
        this.settingsProvider = settingsProvider;
        this.featureProvider = featureProvider;
    }

    @Override
    public final Object get() {
        // Dependencies are fetched on each call, not in the constructor, so each presenter
        // receives whatever the providers supply at that moment.
        ClockSource config = (ClockSource) configProvider.get();
        ZoneId timezone = (ZoneId) zoneProvider.get();
        Fetcher settings = (Fetcher) settingsProvider.get();
        EntitlementCodeBitmapGenerator feature = (EntitlementCodeBitmapGenerator) featureProvider.get();
        return new WebTicketPresenter(config, timezone, settings, feature);
    }
}
