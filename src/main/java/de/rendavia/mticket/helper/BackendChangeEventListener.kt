package de.rendavia.mticket.helper

/**
 * Interface definition for a callback to be invoked when backend changed result.
 */
interface BackendChangeEventListener {
    /**
     * Invoked when the backend has been changed successfully.
     *
     * @param oldBackendKey old backend key
     * @param newBackendKey new backend key
     */
    fun onBackendChanged(oldBackendKey: String?, newBackendKey: String?)

    /**
     * Invoked when the backend change failed.
     *
     * @param throwable exception thrown
     */
    fun onBackendChangeError(throwable: Throwable)
}
