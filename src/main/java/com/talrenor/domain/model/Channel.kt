package com.talrenor.domain.model

/**
 * Represents a single live-TV channel.
 *
 * [epgChannelId] identifies the channel in the EPG data and may be absent.
 */
data class Channel(
    val id: String,
    val name: String,
    val streamUrl: String,
    val logoUrl: String?,
    val categoryId: String,
    val epgChannelId: String? = null,
    val isFavorite: Boolean = false,
)
