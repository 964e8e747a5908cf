/*
 * Stores invocation events through InvocationDao and maps between the event model and the database
 * entity in both directions.
 */
package de.rendavia.mticket.fragment.debug.invocation

import app.invocation.db.InvocationDao
import app.invocation.db.InvocationEventEntity

import com.google.gson.JsonParser

import de.rendavia.mticket.peer.invocation.InvocationEvent

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class InvocationRepositoryImpl @Inject constructor(
    private val invocationDao: InvocationDao
) : InvocationRepository {

    override fun getAll(): Flow<List<InvocationEvent>> {
        return invocationDao.getAll().map { entities ->
            entities.map { entity ->
                toModel(entity)
            }
        }
    }

    override suspend fun insert(invocationEvent: InvocationEvent) {
        invocationDao.insert(toEntity(invocationEvent))
        // deleteOld runs after every insert, once the new row has been written.
        invocationDao.deleteOld()
    }

    /**
     * Kind is stored as its ordinal and result by its name, so reordering Kind constants or
     * renaming Result constants changes how existing rows read back.
     */
    private fun toEntity(event: InvocationEvent): InvocationEventEntity {
        return InvocationEventEntity(
            event.timestamp,
            event.kind.ordinal,
            event.method,
            event.arguments.toString(),
            event.result.name,
            event.exception
        )
    }

    private fun toModel(entity: InvocationEventEntity): InvocationEvent {
        // An unknown result name makes valueOf throw IllegalArgumentException, and a kind outside
        // Kind's range throws ArrayIndexOutOfBoundsException.
        return InvocationEvent(
            entity.time,
            InvocationEvent.Kind.values()[entity.kind],
            entity.method,
            JsonParser().parse(entity.args),
            InvocationEvent.Result.valueOf(entity.result),
            entity.exception
        )
    }
}
