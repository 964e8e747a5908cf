/*
 * Serves two different dependencies from one provider class, chosen by the constructor used: the
 * DAO constructor sets kind 0, and get() wraps the DAO in a MessageRepositoryImpl; the
 * module-and-context constructor sets kind 1, and get() builds the Room database. get() casts
 * delegate back to the provider type that matches kind, so kind and delegate must always be set as
 * a pair.
 */
package de.rendavia.mticket.messages

import android.content.Context
import androidx.room.Room
import dao.MessageDaoProvider
import de.rendavia.mticket.database.MobileShopRoomDatabase
import di.DatabaseModule
import inject.InstanceProvider
import inject.Provider

internal class MessageDependencyProvider : Provider<Any> {
    /** 0 provides the message repository, any other value the room database. */
    val kind: Int
    /**
     * Holds whichever provider the constructor received, typed loosely so that both constructors
     * can share the field.
     */
    private val delegate: Provider<*>

    constructor(messageDaoProvider: MessageDaoProvider) {
        kind = 0
        delegate = messageDaoProvider
    }

    constructor(module: DatabaseModule, contextProvider: InstanceProvider) {
        kind = 1
        delegate = contextProvider
    }

    override fun get(): Any =
        when (kind) {
            0 -> {
                val messageDao = (delegate as MessageDaoProvider).get() as MessageDao
                MessageRepositoryImpl(messageDao)
            }
            else -> {
                val context = (delegate as InstanceProvider).get() as Context
                // Each call builds a new database instance. With destructive fallback, a schema
                // change that has no migration drops and recreates the tables, losing stored rows.
                Room.databaseBuilder(
                    context,
                    MobileShopRoomDatabase::class.java,
                    "mobileShopRoom.db"
                )
                    .fallbackToDestructiveMigration()
                    .build()
            }
        }
}
