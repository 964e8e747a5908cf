/*
 * Contract for saving, loading, resetting and deleting persistent debug backend settings for each
 * Backend, with an optional host and Port. It also exports matching names from a Fragment, and the
 * Boolean methods return a result flag.
 */
package de.rendavia.mticket

import android.content.Context

import androidx.fragment.app.Fragment

import de.rendavia.mticket.backend.structure.Backend
import de.rendavia.mticket.backend.structure.Port

interface DebugBackendFeatureProvider {
    fun deletePersistentData(context: Context)
    fun exportMatchingNames(fragement: Fragment)
    fun savePersistentData(context: Context, backend: Backend, host: String?, port: Port?): Boolean
    fun resetPersistentData(context: Context, backend: Backend): Boolean
    fun loadPersistentData(context: Context, backend: Backend?): Boolean
}
