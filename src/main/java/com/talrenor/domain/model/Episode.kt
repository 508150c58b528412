/*
 * One episode's number, title and stream URL; plot defaults to null.
 */
package com.talrenor.domain.model

data class Episode(
    val id: String,
    val title: String,
    val episodeNumber: Int,
    val streamUrl: String,
    val plot: String? = null,
)
