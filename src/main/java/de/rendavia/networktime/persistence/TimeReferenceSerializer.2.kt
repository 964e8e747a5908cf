package de.rendavia.networktime.persistence

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore

/**
 * Property delegate so each Context resolves one shared DataStore per file; opening a second
 * DataStore on the same file in one process is not allowed.
 */
internal val Context.timeReferenceDataStore: DataStore<TimeReferenceEntity> by dataStore(
    fileName = "timeReference.pb",
    serializer = TimeReferenceSerializer,
)
