package app.invocation.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * time is the primary key, so two events with the same time value conflict. Only exception may be
 * null.
 */
@Entity(tableName = InvocationEventDao.TABLE_NAME)
data class InvocationEventEntity(

    @PrimaryKey
    @ColumnInfo(name = InvocationEventDao.COLUMN_TIME)
    val time: Long,
    @ColumnInfo(name = InvocationEventDao.COLUMN_KIND)
    val kind: Int,
    @ColumnInfo(name = InvocationEventDao.COLUMN_METHOD)
    val method: String,
    @ColumnInfo(name = InvocationEventDao.COLUMN_ARGS)
    val args: String,
    @ColumnInfo(name = InvocationEventDao.COLUMN_RESULT)
    val result: String,
    @ColumnInfo(name = InvocationEventDao.COLUMN_EXCEPTION)
    val exception: String?
)
