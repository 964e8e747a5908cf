package de.rendavia.mobility.core.http

import javax.inject.Named
import okhttp3.OkHttpClient

/**
 * Component which provides HTTP-related dependencies
 */
public interface HttpComponent {

    /**
     * Callers and providers must use the same "base" qualifier to get this client.
     */
    @Named("base")
    public fun baseOkHttpClient(): OkHttpClient
}
