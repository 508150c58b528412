/*
 * Room queries on the channels table: one row's favorite flag is set by id, the favorite rows are
 * streamed, and all rows can be cleared.
 */
package com.talrenor.data.local.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.talrenor.data.local.db.entities.ChannelEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ChannelDao {
    @Query("UPDATE channels SET isFavorite = :favorite WHERE id = :id")
    suspend fun updateFavorite(id: String, favorite: Boolean)

    /**
     * Room re-emits this Flow whenever the channels table changes, so a flag set through
     * updateFavorite reaches collectors without a new call.
     */
    @Query("SELECT * FROM channels WHERE isFavorite = 1 ORDER BY name")
    fun getFavorites(): Flow<List<ChannelEntity>>

    @Query("DELETE FROM channels")
    suspend fun clearAll()
}
