/*
 * Holds the parse results: live channel sections and movie sections, grouped by category.
 */
package com.talrenor.data.repository

import com.talrenor.domain.model.Channel
import com.talrenor.domain.model.Movie
import com.talrenor.domain.model.Section

data class M3uContent(
    val live: List<Section<Channel>>,
    val movies: List<Section<Movie>>,
)
