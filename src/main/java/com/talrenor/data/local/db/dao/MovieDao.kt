/*
 * Sets or clears the favorite flag of one movies row by id.
 */
package com.talrenor.data.local.db.dao

import androidx.room.Dao
import androidx.room.Query

@Dao
interface MovieDao {
    @Query("UPDATE movies SET isFavorite = :favorite WHERE id = :id")
    suspend fun updateFavorite(id: String, favorite: Boolean)
}
