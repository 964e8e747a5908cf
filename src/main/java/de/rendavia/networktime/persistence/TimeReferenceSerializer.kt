/*
 * Connects TimeReferenceEntity protobuf messages to DataStore: reads parse the message, writes
 * serialize it, and unparseable bytes become a CorruptionException. The default value is the
 * message's default instance, which the repository reports as an invalid reference.
 */
package de.rendavia.networktime.persistence

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore

internal object TimeReferenceSerializer : Serializer<TimeReferenceEntity> {

  override suspend fun readFrom(input: InputStream): TimeReferenceEntity {
    try {
      return TimeReferenceEntity.parseFrom(input)
    } catch (exception: InvalidProtocolBufferException) {
      throw CorruptionException("Cannot read proto.", exception)
    }
  }

  override suspend fun writeTo(t: TimeReferenceEntity, output: OutputStream) = t.writeTo(output)

  override val defaultValue: TimeReferenceEntity = TimeReferenceEntity.getDefaultInstance()
}

/**
 * As a top-level delegate, it yields one DataStore for this file, reused on every Context access.
 */
internal val Context.timeReferenceDataStore: DataStore<TimeReferenceEntity> by dataStore(
    fileName = "timeReference.pb",
    serializer = TimeReferenceSerializer,
)
