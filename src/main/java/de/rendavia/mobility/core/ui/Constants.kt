package de.rendavia.mobility.core.ui

/**
 * Key of the extra whose value is a request key.
 */
public const val EXTRA_REQUEST_KEY: String = "de.rendavia.mobility.core.ui.REQUEST_KEY"
