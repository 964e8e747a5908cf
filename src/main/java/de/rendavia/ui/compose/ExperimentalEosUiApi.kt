/*
 * Declares a marker annotation that is kept in compiled binaries but is not visible to reflection.
 */
package de.rendavia.ui.compose

@Retention(AnnotationRetention.BINARY)
public annotation class ExperimentalEosUiApi
