/*
 * Pairs a season number with the list of its episodes.
 */
package com.talrenor.domain.model

data class Season(
    val seasonNumber: Int,
    val episodes: List<Episode>,
)
