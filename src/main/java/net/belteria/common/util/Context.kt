package net.belteria.common.util

/**
 * Wraps the Android context that the libraries need (files, preferences, system services).
 */
class Context(val ctx: android.content.Context)
