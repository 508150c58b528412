package com.talrenor.data.local.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * [contentType] is "live", "movie" or "series", as the screens pass it.
 */
@Entity(tableName = "favorites")
data class FavoriteEntity(
    @PrimaryKey val contentId: String,
    val contentType: String,
)
