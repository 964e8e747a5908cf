/*
 * Tells Dagger to supply InvocationRepositoryImpl wherever an InvocationRepository is injected.
 */
package de.rendavia.mticket.fragment.debug.invocation

import dagger.Binds
import dagger.Module

@Module
interface InvocationModule {
    @Binds
    fun invocationRepository(invocationRepository: InvocationRepositoryImpl): InvocationRepository
}
