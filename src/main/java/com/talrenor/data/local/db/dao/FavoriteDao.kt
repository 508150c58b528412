/*
 * Room access to the favorites table, keyed by contentId: one row is read, written or deleted by
 * id, or all rows are read once as a list. Inserting a contentId that already exists replaces the
 * row, so adding twice leaves one row with the later contentType.
 */
package com.talrenor.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talrenor.data.local.db.entities.FavoriteEntity

@Dao
interface FavoriteDao {
    @Query("SELECT * FROM favorites WHERE contentId = :id")
    suspend fun getById(id: String): FavoriteEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(favorite: FavoriteEntity)

    @Query("DELETE FROM favorites WHERE contentId = :id")
    suspend fun delete(id: String)

    @Query("SELECT * FROM favorites")
    suspend fun getAllOnce(): List<FavoriteEntity>
}
