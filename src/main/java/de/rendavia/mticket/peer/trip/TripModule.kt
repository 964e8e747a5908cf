/*
 * Dagger module that binds two interfaces to their implementations. Anything injecting
 * TripRepository or ConnectTripWithTicketMetaUseCase receives the matching Impl class.
 */
package de.rendavia.mticket.peer.trip

import dagger.Binds
import dagger.Module

import de.rendavia.mticket.fragment.trip.ConnectTripWithTicketMetaUseCase
import de.rendavia.mticket.fragment.trip.ConnectTripWithTicketMetaUseCaseImpl

@Module
internal interface TripModule {

    @Binds
    fun tripRepository(tripRepository: TripRepositoryImpl): TripRepository

    @Binds
    fun connectTripWithTicketMetaUseCase(
        useCase: ConnectTripWithTicketMetaUseCaseImpl
    ): ConnectTripWithTicketMetaUseCase
}
