/*
 * Dagger binding that supplies CreditRepositoryImpl wherever a CreditRepository is injected.
 */
package de.rendavia.mticket.buyticket.credit

import dagger.Binds
import dagger.Module

@Module
interface CreditModule
{
    @Binds
    fun creditRepository(creditRepository: CreditRepositoryImpl): CreditRepository
}
