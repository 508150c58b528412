/*
 * Room row of the movies table: an id and a favorite flag.
 */
package com.talrenor.data.local.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "movies")
data class MovieEntity(
    @PrimaryKey val id: String,
    val isFavorite: Boolean = false,
)
