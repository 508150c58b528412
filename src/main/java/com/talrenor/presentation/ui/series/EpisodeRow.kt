/*
 * Two row kinds for the episode list: a season title or one episode.
 */
package com.talrenor.presentation.ui.series

import com.talrenor.domain.model.Episode

sealed class EpisodeRow {
    data class Header(val text: String) : EpisodeRow()
    data class Item(val episode: Episode) : EpisodeRow()
}
