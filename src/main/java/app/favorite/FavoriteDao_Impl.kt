/*
 * Implements FavoriteDao on MobileShopRoomDatabase_Impl by running SQL through CoroutinesRoom, so
 * the suspend functions do their database work on Room's executors and not on the caller's thread.
 * Writes with fixed text reuse objects prepared in init: one insertion adapter and four
 * SharedSQLiteStatements, each acquired and released around a single call. Each read acquires its
 * own RoomSQLiteQuery and maps cursor rows into BaseFavoriteEntity by column name. Every write
 * runs between beginTransaction and endTransaction, so an exception rolls it back. The Flow query
 * runs again whenever the favorite table is invalidated.
 */
package app.favorite

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.room.util.appendPlaceholders
import androidx.room.util.newStringBuilder
import androidx.sqlite.db.SupportSQLiteStatement
import de.rendavia.mticket.database.MobileShopRoomDatabase_Impl
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

public class FavoriteDao_Impl(
  private val __db: MobileShopRoomDatabase_Impl,
) : FavoriteDao {
  /**
   * Holds the INSERT OR REPLACE text and the field-to-parameter binding used by both
   * insertFavorite and insertFavorites.
   */
  private val __insertionAdapterOfFavoriteEntity: EntityInsertionAdapter<BaseFavoriteEntity>

  /**
   * Each shared statement hands out a compiled statement through acquire. Each method below
   * releases it in a finally block, so later calls can reuse it even after a failure.
   */
  private val __preparedStmtOfDeleteAll: SharedSQLiteStatement

  private val __preparedStmtOfDeleteFavoriteById: SharedSQLiteStatement

  private val __preparedStmtOfUpdateFavorite: SharedSQLiteStatement

  private val __preparedStmtOfUpdateFavoriteName: SharedSQLiteStatement

  init {
    this.__insertionAdapterOfFavoriteEntity = object : EntityInsertionAdapter<BaseFavoriteEntity>(__db)
    {
      // nullif(?, 0) turns a bound id of 0 into NULL, so SQLite assigns the next key, while any
      // other id replaces the row with that key. For example, id 0 inserts a new row, and id 7
      // overwrites row 7 if it exists.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `favorite` (`id`,`name`,`product_identifier`,`product_ref`,`product_path`,`favorite_field_summary`,`next_action_type`,`next_action`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: BaseFavoriteEntity) {
        // Parameter indexes follow the column list above: 1 is id, 2 is name, 3 is
        // product_identifier, and 4 to 8 are the nullable columns in declared order.
        statement.bindLong(1, entity.id.toLong())
        statement.bindString(2, entity.favoriteName)
        statement.bindString(3, entity.productIdentifier)
        // Each nullable field is checked first, so a missing value is stored as SQL NULL through
        // bindNull.
        val _tmpProductRef: String? = entity.productRef
        if (_tmpProductRef == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmpProductRef)
        }
        val _tmpProductPath: String? = entity.productPath
        if (_tmpProductPath == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, _tmpProductPath)
        }
        val _tmpFavoriteFieldSummary: String? = entity.favoriteFieldSummary
        if (_tmpFavoriteFieldSummary == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, _tmpFavoriteFieldSummary)
        }
        val _tmpNextActionType: String? = entity.nextActionType
        if (_tmpNextActionType == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmpNextActionType)
        }
        val _tmpNextAction: String? = entity.nextAction
        if (_tmpNextAction == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, _tmpNextAction)
        }
      }
    }
    this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM favorite"
        return _query
      }
    }
    this.__preparedStmtOfDeleteFavoriteById = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM favorite WHERE id = ?"
        return _query
      }
    }
    this.__preparedStmtOfUpdateFavorite = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        // The placeholders run name, product_identifier, favorite_field_summary, next_action,
        // next_action_type, id. next_action comes before next_action_type, and updateFavorite
        // binds in this order.
        val _query: String =
            "UPDATE favorite SET name = ?, product_identifier = ?, favorite_field_summary = ?, next_action = ?  ,next_action_type = ? WHERE id = ?"
        return _query
      }
    }
    this.__preparedStmtOfUpdateFavoriteName = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE favorite SET name = ? WHERE id = ?"
        return _query
      }
    }
  }

  public override suspend fun deleteAll() {
    // The true flag makes CoroutinesRoom run the callable on the database's transaction
    // dispatcher. The explicit begin and end calls below then wrap the statement.
    CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        // The statement is acquired outside the transaction and released in the outer finally, so
        // it goes back even if beginTransaction or the delete throws.
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAll.acquire()
        try {
          __db.beginTransaction()
          try {
            _stmt.executeUpdateDelete()
            // Without this call, endTransaction rolls the delete back.
            __db.setTransactionSuccessful()
          } finally {
            __db.endTransaction()
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt)
        }
      }
    })
  }

  public override fun getAllFavoritesFlow(): Flow<List<BaseFavoriteEntity>> {
    // The query has no arguments. One statement serves every re-run of this Flow and is released
    // only in finalize below.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM favorite", 0)
    // The table list tells Room which invalidations matter. Any committed write to favorite
    // re-runs call and emits a fresh list, and the false flag runs these reads outside a
    // transaction.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("favorite"), object : Callable<List<BaseFavoriteEntity>> {
      public override fun call(): List<BaseFavoriteEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Indexes are looked up by name, so the mapping does not depend on the column order of
          // SELECT *. A missing column throws instead of reading the wrong field.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfFavoriteName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfProductIdentifier: Int = getColumnIndexOrThrow(_cursor, "product_identifier")
          val _cursorIndexOfProductRef: Int = getColumnIndexOrThrow(_cursor, "product_ref")
          val _cursorIndexOfProductPath: Int = getColumnIndexOrThrow(_cursor, "product_path")
          val _cursorIndexOfFavoriteFieldSummary: Int = getColumnIndexOrThrow(_cursor,
              "favorite_field_summary")
          val _cursorIndexOfNextActionType: Int = getColumnIndexOrThrow(_cursor, "next_action_type")
          val _cursorIndexOfNextAction: Int = getColumnIndexOrThrow(_cursor, "next_action")
          // The list is pre-sized to the row count. An empty table yields an empty list, not null.
          val _result: MutableList<BaseFavoriteEntity> = ArrayList<BaseFavoriteEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: BaseFavoriteEntity
            val _tmpId: Int
            // name and product_identifier are read directly because the entity declares them
            // non-null. The nullable columns go through isNull, so SQL NULL becomes Kotlin null.
            _tmpId = _cursor.getInt(_cursorIndexOfId)
            val _tmpFavoriteName: String
            _tmpFavoriteName = _cursor.getString(_cursorIndexOfFavoriteName)
            val _tmpProductIdentifier: String
            _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier)
            val _tmpProductRef: String?
            if (_cursor.isNull(_cursorIndexOfProductRef)) {
              _tmpProductRef = null
            } else {
              _tmpProductRef = _cursor.getString(_cursorIndexOfProductRef)
            }
            val _tmpProductPath: String?
            if (_cursor.isNull(_cursorIndexOfProductPath)) {
              _tmpProductPath = null
            } else {
              _tmpProductPath = _cursor.getString(_cursorIndexOfProductPath)
            }
            val _tmpFavoriteFieldSummary: String?
            if (_cursor.isNull(_cursorIndexOfFavoriteFieldSummary)) {
              _tmpFavoriteFieldSummary = null
            } else {
              _tmpFavoriteFieldSummary = _cursor.getString(_cursorIndexOfFavoriteFieldSummary)
            }
            val _tmpNextActionType: String?
            if (_cursor.isNull(_cursorIndexOfNextActionType)) {
              _tmpNextActionType = null
            } else {
              _tmpNextActionType = _cursor.getString(_cursorIndexOfNextActionType)
            }
            val _tmpNextAction: String?
            if (_cursor.isNull(_cursorIndexOfNextAction)) {
              _tmpNextAction = null
            } else {
              _tmpNextAction = _cursor.getString(_cursorIndexOfNextAction)
            }
            // The arguments are positional and must stay in the order of BaseFavoriteEntity's
            // constructor, or values land in the wrong fields.
            _item = BaseFavoriteEntity(_tmpId,_tmpFavoriteName,_tmpProductIdentifier,_tmpProductRef,_tmpProductPath,_tmpFavoriteFieldSummary,_tmpNextActionType,_tmpNextAction)
            _result.add(_item)
          }
          return _result
        } finally {
          // The cursor is closed on every run even if mapping throws. The statement stays open for
          // the next re-run.
          _cursor.close()
        }
      }

      // The shared statement returns to RoomSQLiteQuery's pool only when this callable is
      // garbage-collected, which happens after the Flow no longer references it.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  public override suspend fun getFavoriteById(id: Int): BaseFavoriteEntity? {
    // One argument slot is reserved, and the id is bound as a long at index 1.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM favorite WHERE id = ? LIMIT 1", 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, id.toLong())
    // CoroutinesRoom receives this signal so that cancelling the coroutine can also cancel the
    // running query.
    val _cancellationSignal: CancellationSignal? = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<BaseFavoriteEntity?> {
      public override fun call(): BaseFavoriteEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfFavoriteName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfProductIdentifier: Int = getColumnIndexOrThrow(_cursor, "product_identifier")
          val _cursorIndexOfProductRef: Int = getColumnIndexOrThrow(_cursor, "product_ref")
          val _cursorIndexOfProductPath: Int = getColumnIndexOrThrow(_cursor, "product_path")
          val _cursorIndexOfFavoriteFieldSummary: Int = getColumnIndexOrThrow(_cursor,
              "favorite_field_summary")
          val _cursorIndexOfNextActionType: Int = getColumnIndexOrThrow(_cursor, "next_action_type")
          val _cursorIndexOfNextAction: Int = getColumnIndexOrThrow(_cursor, "next_action")
          val _result: BaseFavoriteEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: Int
            _tmpId = _cursor.getInt(_cursorIndexOfId)
            val _tmpFavoriteName: String
            _tmpFavoriteName = _cursor.getString(_cursorIndexOfFavoriteName)
            val _tmpProductIdentifier: String
            _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier)
            val _tmpProductRef: String?
            if (_cursor.isNull(_cursorIndexOfProductRef)) {
              _tmpProductRef = null
            } else {
              _tmpProductRef = _cursor.getString(_cursorIndexOfProductRef)
            }
            val _tmpProductPath: String?
            if (_cursor.isNull(_cursorIndexOfProductPath)) {
              _tmpProductPath = null
            } else {
              _tmpProductPath = _cursor.getString(_cursorIndexOfProductPath)
            }
            val _tmpFavoriteFieldSummary: String?
            if (_cursor.isNull(_cursorIndexOfFavoriteFieldSummary)) {
              _tmpFavoriteFieldSummary = null
            } else {
              _tmpFavoriteFieldSummary = _cursor.getString(_cursorIndexOfFavoriteFieldSummary)
            }
            val _tmpNextActionType: String?
            if (_cursor.isNull(_cursorIndexOfNextActionType)) {
              _tmpNextActionType = null
            } else {
              _tmpNextActionType = _cursor.getString(_cursorIndexOfNextActionType)
            }
            val _tmpNextAction: String?
            if (_cursor.isNull(_cursorIndexOfNextAction)) {
              _tmpNextAction = null
            } else {
              _tmpNextAction = _cursor.getString(_cursorIndexOfNextAction)
            }
            _result = BaseFavoriteEntity(_tmpId,_tmpFavoriteName,_tmpProductIdentifier,_tmpProductRef,_tmpProductPath,_tmpFavoriteFieldSummary,_tmpNextActionType,_tmpNextAction)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          // This is a one-shot read, so the statement is released as soon as the cursor closes,
          // unlike the Flow's statement.
          _statement.release()
        }
      }
    })
  }

  public override suspend fun updateFavoriteName(id: Int, name: String) {
    CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateFavoriteName.acquire()
        var _argIndex: Int = 1
        // Index 1 is name and index 2 is id, matching SET name = ? WHERE id = ?.
        _stmt.bindString(_argIndex, name)
        _argIndex = 2
        _stmt.bindLong(_argIndex, id.toLong())
        try {
          __db.beginTransaction()
          try {
            // An id with no row updates nothing and raises no error.
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
          } finally {
            __db.endTransaction()
          }
        } finally {
          __preparedStmtOfUpdateFavoriteName.release(_stmt)
        }
      }
    })
  }

  public override suspend fun loadAllFavorites(): List<BaseFavoriteEntity> {
    // This is a one-shot read of the whole table with the same row mapping as getAllFavoritesFlow.
    // Its statement is also released only in the callable's finalize.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM favorite", 0)
    val _cancellationSignal: CancellationSignal? = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<BaseFavoriteEntity>> {
      public override fun call(): List<BaseFavoriteEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfFavoriteName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfProductIdentifier: Int = getColumnIndexOrThrow(_cursor, "product_identifier")
          val _cursorIndexOfProductRef: Int = getColumnIndexOrThrow(_cursor, "product_ref")
          val _cursorIndexOfProductPath: Int = getColumnIndexOrThrow(_cursor, "product_path")
          val _cursorIndexOfFavoriteFieldSummary: Int = getColumnIndexOrThrow(_cursor,
              "favorite_field_summary")
          val _cursorIndexOfNextActionType: Int = getColumnIndexOrThrow(_cursor, "next_action_type")
          val _cursorIndexOfNextAction: Int = getColumnIndexOrThrow(_cursor, "next_action")
          val _result: MutableList<BaseFavoriteEntity> = ArrayList<BaseFavoriteEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: BaseFavoriteEntity
            val _tmpId: Int
            _tmpId = _cursor.getInt(_cursorIndexOfId)
            val _tmpFavoriteName: String
            _tmpFavoriteName = _cursor.getString(_cursorIndexOfFavoriteName)
            val _tmpProductIdentifier: String
            _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier)
            val _tmpProductRef: String?
            if (_cursor.isNull(_cursorIndexOfProductRef)) {
              _tmpProductRef = null
            } else {
              _tmpProductRef = _cursor.getString(_cursorIndexOfProductRef)
            }
            val _tmpProductPath: String?
            if (_cursor.isNull(_cursorIndexOfProductPath)) {
              _tmpProductPath = null
            } else {
              _tmpProductPath = _cursor.getString(_cursorIndexOfProductPath)
            }
            val _tmpFavoriteFieldSummary: String?
            if (_cursor.isNull(_cursorIndexOfFavoriteFieldSummary)) {
              _tmpFavoriteFieldSummary = null
            } else {
              _tmpFavoriteFieldSummary = _cursor.getString(_cursorIndexOfFavoriteFieldSummary)
            }
            val _tmpNextActionType: String?
            if (_cursor.isNull(_cursorIndexOfNextActionType)) {
              _tmpNextActionType = null
            } else {
              _tmpNextActionType = _cursor.getString(_cursorIndexOfNextActionType)
            }
            val _tmpNextAction: String?
            if (_cursor.isNull(_cursorIndexOfNextAction)) {
              _tmpNextAction = null
            } else {
              _tmpNextAction = _cursor.getString(_cursorIndexOfNextAction)
            }
            _item = BaseFavoriteEntity(_tmpId,_tmpFavoriteName,_tmpProductIdentifier,_tmpProductRef,_tmpProductPath,_tmpFavoriteFieldSummary,_tmpNextActionType,_tmpNextAction)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        _statement.release()
      }
    })
  }

  public override suspend fun insertFavorite(favorite: BaseFavoriteEntity) {
    CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        // Even a single insert gets its own transaction, so a failing bind or insert leaves the
        // table unchanged.
        __db.beginTransaction()
        try {
          __insertionAdapterOfFavoriteEntity.insert(favorite)
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      }
    })
  }

  public override suspend fun insertFavorites(favorites: ArrayList<BaseFavoriteEntity>) {
    CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        __db.beginTransaction()
        try {
          // The whole list is written in one transaction: if any insert throws, none of the rows
          // are kept. Each entity follows the nullif rule, so entities with id 0 each get a new
          // key.
          __insertionAdapterOfFavoriteEntity.insert(favorites)
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      }
    })
  }

  public override suspend fun getFavoriteByName(name: String): BaseFavoriteEntity? {
    // The name column is indexed, which serves this lookup. If several rows share a name, LIMIT 1
    // without ORDER BY returns one of them, and which one is not defined.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM favorite WHERE name = ? LIMIT 1", 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, name)
    val _cancellationSignal: CancellationSignal? = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<BaseFavoriteEntity?> {
      public override fun call(): BaseFavoriteEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfFavoriteName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfProductIdentifier: Int = getColumnIndexOrThrow(_cursor, "product_identifier")
          val _cursorIndexOfProductRef: Int = getColumnIndexOrThrow(_cursor, "product_ref")
          val _cursorIndexOfProductPath: Int = getColumnIndexOrThrow(_cursor, "product_path")
          val _cursorIndexOfFavoriteFieldSummary: Int = getColumnIndexOrThrow(_cursor,
              "favorite_field_summary")
          val _cursorIndexOfNextActionType: Int = getColumnIndexOrThrow(_cursor, "next_action_type")
          val _cursorIndexOfNextAction: Int = getColumnIndexOrThrow(_cursor, "next_action")
          val _result: BaseFavoriteEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: Int
            _tmpId = _cursor.getInt(_cursorIndexOfId)
            val _tmpFavoriteName: String
            _tmpFavoriteName = _cursor.getString(_cursorIndexOfFavoriteName)
            val _tmpProductIdentifier: String
            _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier)
            val _tmpProductRef: String?
            if (_cursor.isNull(_cursorIndexOfProductRef)) {
              _tmpProductRef = null
            } else {
              _tmpProductRef = _cursor.getString(_cursorIndexOfProductRef)
            }
            val _tmpProductPath: String?
            if (_cursor.isNull(_cursorIndexOfProductPath)) {
              _tmpProductPath = null
            } else {
              _tmpProductPath = _cursor.getString(_cursorIndexOfProductPath)
            }
            val _tmpFavoriteFieldSummary: String?
            if (_cursor.isNull(_cursorIndexOfFavoriteFieldSummary)) {
              _tmpFavoriteFieldSummary = null
            } else {
              _tmpFavoriteFieldSummary = _cursor.getString(_cursorIndexOfFavoriteFieldSummary)
            }
            val _tmpNextActionType: String?
            if (_cursor.isNull(_cursorIndexOfNextActionType)) {
              _tmpNextActionType = null
            } else {
              _tmpNextActionType = _cursor.getString(_cursorIndexOfNextActionType)
            }
            val _tmpNextAction: String?
            if (_cursor.isNull(_cursorIndexOfNextAction)) {
              _tmpNextAction = null
            } else {
              _tmpNextAction = _cursor.getString(_cursorIndexOfNextAction)
            }
            _result = BaseFavoriteEntity(_tmpId,_tmpFavoriteName,_tmpProductIdentifier,_tmpProductRef,_tmpProductPath,_tmpFavoriteFieldSummary,_tmpNextActionType,_tmpNextAction)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  public override suspend fun deleteFavoritesNotMatchingAProduct(productIdentifiers: List<String>) {
    // The SQL text depends on the list size, so it is compiled on each call instead of coming from
    // a shared statement.
    CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        // One placeholder per identifier, bound from index 1.
        val _stringBuilder: StringBuilder = newStringBuilder()
        _stringBuilder.append("DELETE FROM favorite WHERE product_identifier NOT IN (")
        // With 3 identifiers the text becomes DELETE FROM favorite WHERE product_identifier NOT IN
        // (?,?,?) AND next_action_type IS NOT NULL. With an empty list it becomes NOT IN (), which
        // SQLite accepts as true, so every row with a non-null next_action_type is deleted.
        appendPlaceholders(_stringBuilder, productIdentifiers.size)
        _stringBuilder.append(") AND next_action_type IS NOT NULL")
        val _stmt: SupportSQLiteStatement = __db.compileStatement(_stringBuilder.toString())
        var _argIndex: Int = 1
        for (_item: String in productIdentifiers) {
          // Values are bound in list order. For ["A","B"], index 1 gets A and index 2 gets B,
          // matching the placeholders just built.
          _stmt.bindString(_argIndex, _item)
          _argIndex++
        }
        __db.beginTransaction()
        try {
          // The delete runs in a transaction, so a failure removes no rows.
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      }
    })
  }

  public override suspend fun deleteFavoriteById(id: Int) {
    CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteFavoriteById.acquire()
        var _argIndex: Int = 1
        // An id with no row deletes nothing and raises no error.
        _stmt.bindLong(_argIndex, id.toLong())
        try {
          __db.beginTransaction()
          try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
          } finally {
            __db.endTransaction()
          }
        } finally {
          __preparedStmtOfDeleteFavoriteById.release(_stmt)
        }
      }
    })
  }

  /**
   * All five values are non-null Strings, so every updated column gets text. product_ref and
   * product_path are not part of this statement.
   */
  public override suspend fun updateFavorite(
    id: Int,
    name: String,
    productIdentifier: String,
    favoriteFieldSummary: String,
    nextActionType: String,
    nextAction: String,
  ) {
    CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateFavorite.acquire()
        var _argIndex: Int = 1
        _stmt.bindString(_argIndex, name)
        _argIndex = 2
        _stmt.bindString(_argIndex, productIdentifier)
        _argIndex = 3
        _stmt.bindString(_argIndex, favoriteFieldSummary)
        _argIndex = 4
        // Index 4 is next_action and index 5 is next_action_type. This follows the SET order in
        // the SQL, not the order of this method's parameters, so swapping either side alone would
        // swap the two columns.
        _stmt.bindString(_argIndex, nextAction)
        _argIndex = 5
        _stmt.bindString(_argIndex, nextActionType)
        _argIndex = 6
        // The id is bound last at index 6, for the WHERE clause. An unknown id updates no row.
        _stmt.bindLong(_argIndex, id.toLong())
        try {
          __db.beginTransaction()
          try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
          } finally {
            __db.endTransaction()
          }
        } finally {
          __preparedStmtOfUpdateFavorite.release(_stmt)
        }
      }
    })
  }
}
