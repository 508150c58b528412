package com.talrenor.domain.model

/**
 * Represents a movie in the Movies catalog.
 */
data class Movie(
    val id: String,
    val title: String,
    val posterUrl: String?,
    val backdropUrl: String?,
    val plot: String?,
    val year: String?,
    val rating: String?,
    val streamUrl: String,
    val duration: String? = null,
    val isFavorite: Boolean = false,
)
