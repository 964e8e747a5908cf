package de.rendavia.mticket.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import de.rendavia.mticket.model.location.BaseLocationEntity
import kotlinx.coroutines.flow.Flow

/**
 * A Data Access Object (DAO) interface for managing vending machine location data within the Room database.
 *
 * This interface provides the necessary methods to perform Create, Read, Update, and Delete (CRUD)
 * operations on the `vending_machine_location` table. It leverages Kotlin Flow for reactive data
 * retrieval and Kotlin Coroutines for asynchronous data manipulation.
 *
 * @see de.rendavia.mticket.model.location.BaseLocationEntity
 */
@Dao
interface LocationDao {

    /**
     * Retrieves all vending machine locations from the database as a reactive stream.
     *
     * This function returns a [Flow] that emits the current list of all [BaseLocationEntity] objects.
     * Any changes to the `vending_machine_location` table (insertions, updates, or deletions) will
     * trigger a new emission with the updated list. The operation is performed on a background thread by Room.
     *
     * @return A [Flow] emitting a list of all stored [BaseLocationEntity] objects.
     */
    @Query("SELECT * FROM vending_machine_location")
    fun getAll(): Flow<List<BaseLocationEntity>>

    /**
     * Inserts a list of new vending machine locations into the database.
     *
     * This function is a `suspend` function and must be called from a coroutine or another
     * suspend function. If any of the inserted locations have the same primary key as a
     * location already in the database, the old location will be replaced.
     *
     * @param locations A list of [BaseLocationEntity] objects to be inserted.
     */
    @Insert(entity = BaseLocationEntity::class, onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(locations: List<BaseLocationEntity>)

    /**
     * Deletes a specific vending machine location from the database.
     *
     * This function is a `suspend` function and must be called from a coroutine or another
     * suspend function. The deletion is performed on a background thread.
     *
     * @param location The [BaseLocationEntity] object to be deleted.
     */
    @Delete(entity = BaseLocationEntity::class)
    suspend fun delete(location: BaseLocationEntity)

    /**
     * Deletes a vending machine location by its unique ID from the database.
     *
     * This function is a `suspend` function and must be called from a coroutine or another
     * suspend function. The deletion is performed on a background thread.
     *
     * @param id The unique ID of the location to be deleted.
     */
    @Query("DELETE FROM vending_machine_location WHERE id = :id")
    suspend fun delete(id: String)

    /**
     * Deletes all vending machine locations from the `vending_machine_location` table.
     *
     * This function is a `suspend` function and must be called from a coroutine or another
     * suspend function. The deletion is performed on a background thread.
     */
    @Query("DELETE FROM vending_machine_location")
    suspend fun deleteAll()

}
