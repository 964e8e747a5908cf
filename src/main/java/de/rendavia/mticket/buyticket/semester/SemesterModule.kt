/*
 * Dagger module that supplies SemesterRepositoryImpl wherever SemesterRepository is injected.
 */
package de.rendavia.mticket.buyticket.semester

import dagger.Binds
import dagger.Module

@Module
internal interface SemesterModule {
    @Binds
    fun semesterRepository(semester: SemesterRepositoryImpl): SemesterRepository
}
