/*
 * The wrapped object is used in three ways. As a Context it builds a SqliteDatabase from a
 * QueryDatabase.Config, as a TextStateStyle it stores a boolean sent over the channel, and as a
 * CacheStore it supplies the load result that the Scheduler callback returns.
 */
package app.pigeon

import android.content.Context
import app.query.QueryDatabase
import app.scheduling.Scheduler
import app.signet.CollectionUtils
import app.store.CacheStore
import app.storage.SqliteDatabase
import io.flutter.plugin.common.BasicMessageChannel

class ConfigHandler(@JvmField val context: Any) : BasicMessageChannel.MessageHandler<Any?>, QueryDatabase.Factory, Scheduler.Callback {
    /**
     * Keeps the caller's name and callback but always forces the no-backup directory and data loss
     * on recovery. It then passes the built values to SqliteDatabase in its constructor's order.
     */
    override fun create(config: QueryDatabase.Config): QueryDatabase {
        val appContext: Context = context as Context
        val builder = QueryDatabase.Config.Builder(appContext)
        builder.name(config.name)
        builder.callback(config.callback)
        builder.noBackupDirectory()
        builder.allowDataLossOnRecovery()
        val built = builder.build()
        val builtContext = built.context
        val useNoBackupDirectory = built.useNoBackupDirectory
        val allowDataLossOnRecovery = built.allowDataLossOnRecovery
        val name = built.name
        val callback: QueryDatabase.Callback = built.callback
        return SqliteDatabase(builtContext, name, callback, useNoBackupDirectory, allowDataLossOnRecovery)
    }

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val handler = context as TextStateStyle
        val args = message as List<Any?>
        val result = try {
            handler.setBoolean(args[0] as kotlin.String, args[1] as kotlin.Boolean, args[2] as SharedPreferencesPigeonOptions)
            // setBoolean returns nothing, so success is sent as a null result.
            CollectionUtils.toResultList(null)
        } catch (it: kotlin.Throwable) {
            PigeonUtils.wrapError(it)
        }

        reply.reply(result)
    }

    override fun run(): Any? = (context as CacheStore).load()
}
