/*
 * Declares the Room database over the channels, movies and favorites tables at schema version 1,
 * with no exported schema; Room generates the three DAO accessors, which AppModule hands out.
 */
package com.talrenor.data.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.talrenor.data.local.db.dao.ChannelDao
import com.talrenor.data.local.db.dao.FavoriteDao
import com.talrenor.data.local.db.dao.MovieDao
import com.talrenor.data.local.db.entities.ChannelEntity
import com.talrenor.data.local.db.entities.FavoriteEntity
import com.talrenor.data.local.db.entities.MovieEntity

@Database(entities = [ChannelEntity::class, MovieEntity::class, FavoriteEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun channelDao(): ChannelDao
    abstract fun movieDao(): MovieDao
    abstract fun favoriteDao(): FavoriteDao
}
