/*
 * Supplies the series-specific pieces of a shared content browser. It takes the sectioned list
 * state from the view model and reads the title, poster and id from each Series. A tap opens the
 * series detail screen, passing along the series' id, title, poster and plot.
 */
package com.talrenor.presentation.ui.series

import android.content.Intent
import androidx.fragment.app.viewModels
import com.talrenor.domain.model.Section
import com.talrenor.domain.model.Series
import com.talrenor.presentation.ui.common.ContentBrowserFragment
import com.talrenor.presentation.viewmodel.SeriesViewModel
import com.talrenor.presentation.viewmodel.UiState
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.StateFlow

@AndroidEntryPoint(ContentBrowserFragment::class)
class SeriesFragment : Hilt_SeriesFragment<Series>() {

    /**
     * viewModels() scopes the view model to this fragment, so its state outlives configuration
     * changes.
     */
    private val viewModel: SeriesViewModel by viewModels()

    override val screenTitle: String = "Diziler"
    override val contentType: String = "series"

    override fun stateFlow(): StateFlow<UiState<List<Section<Series>>>> = viewModel.state

    override fun itemTitle(item: Series)    = item.title
    override fun itemPoster(item: Series)   = item.posterUrl
    override fun itemId(item: Series)       = item.id

    /**
     * The keys come from SeriesDetailActivity, so the detail screen can read each value under the
     * name it expects.
     */
    override fun onItemClicked(item: Series) {
        startActivity(
            Intent(requireContext(), SeriesDetailActivity::class.java).apply {
                putExtra(SeriesDetailActivity.EXTRA_SERIES_ID, item.id)
                putExtra(SeriesDetailActivity.EXTRA_TITLE, item.title)
                putExtra(SeriesDetailActivity.EXTRA_POSTER, item.posterUrl)
                putExtra(SeriesDetailActivity.EXTRA_PLOT, item.plot)
            }
        )
    }
}
