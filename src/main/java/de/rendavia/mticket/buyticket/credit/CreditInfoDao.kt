/*
 * Room access to the credit_infos table: reads stream every row ordered by id, and writes run as
 * suspend calls.
 */
package de.rendavia.mticket.buyticket.credit

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import de.rendavia.mticket.model.credit.CreditInfoEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CreditInfoDao
{
    @Query("SELECT * FROM credit_infos ORDER BY id")
    fun getAll(): Flow<List<CreditInfoEntity>>

    // A row whose id already exists is overwritten instead of causing a conflict.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(creditInfoEntities: List<CreditInfoEntity>)

    @Query("DELETE FROM credit_infos")
    suspend fun deleteAll()
}
