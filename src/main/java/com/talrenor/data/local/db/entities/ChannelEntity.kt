/*
 * Room row of the channels table keyed by id; epgChannelId and isFavorite default to null and
 * false.
 */
package com.talrenor.data.local.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "channels")
data class ChannelEntity(
    @PrimaryKey val id: String,
    val name: String,
    val streamUrl: String,
    val logoUrl: String?,
    val categoryId: String,
    val epgChannelId: String? = null,
    val isFavorite: Boolean = false,
)
