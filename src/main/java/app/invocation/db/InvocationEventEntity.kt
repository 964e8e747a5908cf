/*
 * Room row for one recorded invocation, with table and column names taken from InvocationDao
 * constants.
 */
package app.invocation.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * time is the primary key, so two events with the same time share one key; only exception may be
 * null.
 */
@Entity(tableName = InvocationDao.TABLE_NAME)
data class InvocationEventEntity(

    @PrimaryKey
    @ColumnInfo(name = InvocationDao.COLUMN_TIME)
    val time: Long,
    @ColumnInfo(name = InvocationDao.COLUMN_KIND)
    val kind: Int,
    @ColumnInfo(name = InvocationDao.COLUMN_METHOD)
    val method: String,
    @ColumnInfo(name = InvocationDao.COLUMN_ARGS)
    val args: String,
    @ColumnInfo(name = InvocationDao.COLUMN_RESULT)
    val result: String,
    @ColumnInfo(name = InvocationDao.COLUMN_EXCEPTION)
    val exception: String?
)
