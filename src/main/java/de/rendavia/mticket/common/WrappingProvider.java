package de.rendavia.mticket.common;

import di.Provider;
import timesync.ClockSource;

/**
 * Provides an instance of {@link Clock} wrapping a clock source from the given provider.<br/>
 *
 */
public final class WrappingProvider implements Provider {

    /**
     * Provides the clock source that is wrapped by this provider on demand.
     */
    private final DelegatingProvider provider;


    /**
     * Creates an instance using the specified provider of clock sources to wrap on demand.
     *
     * @param provider The provider which is contacted to provide clock sources on demand.
     */
    public WrappingProvider(final DelegatingProvider provider) {
        this.provider = provider;
    }


    @Override
    public final Object get() {
        // A fresh clock source is fetched and wrapped in a new ClockImpl on every call.
        final ClockSource clockSource = (ClockSource) provider.get();
        return new ClockImpl(clockSource);
    }


}
