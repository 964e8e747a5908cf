package de.rendavia.mobility.core

/**
 * Add this as an IntoSet dependency and [MainStartupRoutine] will run all provided instances
 * of this type when startup is initiated.
 *
 * E.g.
 * ```
 * @Provides
 * @IntoSet
 * fun myEntry(): StartupRoutine = StartupRoutine {
 *     doSomething1()
 *     doSomething2()
 * }
 * ```
 */
fun interface StartupRoutine {

    /**
     * Executes the startup routine.
     */
    suspend fun run()
}
