/*
 * Adapts the generic content browser to live channels. The channel list comes from
 * LiveTvViewModel's state, and each channel supplies its own title, logo and id. A click starts
 * PlayerActivity with the stream URL, name, id and a live flag. A blank URL stops early with a
 * short toast, and any exception while launching is caught and shown as a long toast.
 */
package com.talrenor.presentation.ui.live

import android.content.Intent
import android.widget.Toast

import androidx.fragment.app.viewModels

import com.talrenor.domain.model.Channel
import com.talrenor.domain.model.Section
import com.talrenor.presentation.ui.common.ContentBrowserFragment
import com.talrenor.presentation.ui.player.PlayerActivity
import com.talrenor.presentation.viewmodel.LiveTvViewModel
import com.talrenor.presentation.viewmodel.UiState

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.flow.StateFlow

@AndroidEntryPoint(ContentBrowserFragment::class)
class LiveTvFragment : Hilt_LiveTvFragment<Channel>() {

    /**
     * viewModels() creates the view model lazily on first access and scopes it to this fragment,
     * so it survives configuration changes. Hilt's entry-point base lets it be injected.
     */
    private val viewModel: LiveTvViewModel by viewModels()

    override val screenTitle = "Canlı TV"
    override val contentType = "live"
    override fun stateFlow(): StateFlow<UiState<List<Section<Channel>>>> = viewModel.state

    override fun itemTitle(item: Channel) = item.name
    override fun itemPoster(item: Channel) = item.logoUrl
    override fun itemId(item: Channel) = item.id

    override fun onItemClicked(item: Channel) {
        try {
            // isBlank rejects both empty and whitespace-only URLs, so neither reaches the player.
            if (item.streamUrl.isBlank()) {
                Toast.makeText(requireContext(), "Yayın adresi yok", Toast.LENGTH_SHORT).show()
                return
            }
            startActivity(Intent(requireContext(), PlayerActivity::class.java).apply {
                putExtra(PlayerActivity.EXTRA_STREAM_URL, item.streamUrl)
                putExtra(PlayerActivity.EXTRA_TITLE, item.name)
                putExtra(PlayerActivity.EXTRA_CHANNEL_ID, item.id)
                // This is always true here, because every item this screen shows is a channel.
                putExtra(PlayerActivity.EXTRA_IS_LIVE, true)
            })
        } catch (e: Exception) {
            // Launch failures are reported instead of crashing the screen. A null message is
            // rendered literally as "null" by the string template.
            Toast.makeText(requireContext(), "Açılamadı: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}
