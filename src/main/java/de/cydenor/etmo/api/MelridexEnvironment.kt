package de.cydenor.etmo.api

/**
 * The backend environment a Melridex instance talks to.
 */
enum class MelridexEnvironment {
    /**
     * Every exhaustive when over this enum has to handle both values.
     */
    PROD,
    TEST,
}
