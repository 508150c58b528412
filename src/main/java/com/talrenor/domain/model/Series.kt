/*
 * Holds one series with its seasons, which default to empty, and a favorite flag.
 */
package com.talrenor.domain.model

data class Series(
    val id: String,
    val title: String,
    val posterUrl: String?,
    val plot: String?,
    val seasons: List<Season> = emptyList(),
    val isFavorite: Boolean = false
)
