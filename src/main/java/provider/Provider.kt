package provider

import app.logging.TaggedLogger
import tracking2.Event

/**
 * A source of tracking events. Listeners registered with [register] receive each event the
 * provider emits; [onStart] and [onStop] are called by the tracking manager that owns it.
 * [priority] orders providers of the same kind.
 */
abstract class Provider(val priority: Int) {

    open val tag: String = "Provider"

    /** Set by the provider between its own start and stop. */
    protected var isRunning = false

    /**
     * Lazy so the logger reads a subclass's overridden tag after construction, not the base
     * class's value.
     */
    protected val logger by lazy { TaggedLogger(tag) }

    private val listeners = arrayListOf<Listener>()

    fun register(listener: Listener) {
        // A listener added twice still receives each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun unregister(listener: Listener) {
        listeners.remove(listener)
    }

    protected fun emit(event: Event) {
        // Iterates a copy, so a listener may register or unregister during delivery without
        // breaking the loop.
        listeners.toList().forEach { it.onProviderEvent(this, event) }
    }

    open fun onStart() {
    }

    open fun onStop() {
    }

    interface Listener {
        fun onProviderEvent(provider: Provider, event: Event)

        fun onGpsStateChanged(enabled: Boolean) {
        }
    }
}
