/*
 * Adapts movie data to a shared browsing screen. The base fragment collects the sectioned movie
 * state from stateFlow(), reads each item's title, poster and id through the accessors below, and
 * calls onItemClicked when a movie is tapped. That call copies the movie's fields into intent
 * extras and starts the detail activity.
 */
package com.talrenor.presentation.ui.vod

import android.content.Intent
import androidx.fragment.app.viewModels
import com.talrenor.domain.model.Movie
import com.talrenor.domain.model.Section
import com.talrenor.presentation.ui.common.ContentBrowserFragment
import com.talrenor.presentation.viewmodel.UiState
import com.talrenor.presentation.viewmodel.VodViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.StateFlow

// ─────────────────────────────────────────────
// VOD Fragment
// ─────────────────────────────────────────────

@AndroidEntryPoint(ContentBrowserFragment::class)
class VodFragment : Hilt_VodFragment<Movie>() {

    /**
     * viewModels() creates the view model lazily on first access and scopes it to this fragment,
     * so it survives configuration changes.
     */
    private val viewModel: VodViewModel by viewModels()

    override val screenTitle = "Filmler"
    override val contentType = "movie"

    /**
     * Returns the view model's state flow directly, so the base class sees each loading, success
     * or error update.
     */
    override fun stateFlow(): StateFlow<UiState<List<Section<Movie>>>> = viewModel.state

    override fun itemTitle(item: Movie) = item.title
    override fun itemPoster(item: Movie) = item.posterUrl
    override fun itemId(item: Movie) = item.id

    override fun onItemClicked(item: Movie) {
        // Film detay ekranını aç, stream_url'i aktar
        val intent = Intent(requireContext(), MovieDetailActivity::class.java).apply {
            // Each key is a MovieDetailActivity constant, so sender and receiver use the same
            // names.
            putExtra(MovieDetailActivity.EXTRA_MOVIE_ID, item.id)
            putExtra(MovieDetailActivity.EXTRA_STREAM_URL, item.streamUrl)
            putExtra(MovieDetailActivity.EXTRA_TITLE, item.title)
            putExtra(MovieDetailActivity.EXTRA_POSTER, item.posterUrl)
            putExtra(MovieDetailActivity.EXTRA_PLOT, item.plot)
            putExtra(MovieDetailActivity.EXTRA_YEAR, item.year)
            putExtra(MovieDetailActivity.EXTRA_RATING, item.rating)
        }
        startActivity(intent)
    }
}
