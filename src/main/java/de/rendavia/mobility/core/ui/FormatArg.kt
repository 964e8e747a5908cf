package de.rendavia.mobility.core.ui

import android.os.Parcelable

/**
 * Marker interface
 */
interface FormatArg : Parcelable
