/*
 * Builds a browse screen from a StateFlow of category sections that a subclass supplies, along
 * with a card presenter, a click handler and a title. onViewCreated sets up the screen and
 * collects the flow for as long as the view lives. Loading shows in the title. Error shows a Toast
 * and keeps the rows already shown. Success rebuilds every row through render, with one ListRow
 * per section and one card adapter per row.
 */
package com.talrenor.presentation.ui.common

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.domain.model.Section
import com.talrenor.presentation.viewmodel.UiState
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Kategorilere göre gruplanmış içeriği Leanback BrowseSupportFragment'ta gösterir:
 * her kategori bir satır. Yüklenme durumu başlıkta, boş/hata durumları Toast ile gösterilir.
 */
abstract class SectionBrowseFragment<T : Any> : BrowseSupportFragment() {

    protected abstract fun stateFlow(): StateFlow<UiState<List<Section<T>>>>
    protected abstract fun createPresenter(): Presenter
    protected abstract fun onItemClicked(item: T)
    protected abstract fun getScreenTitle(): String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = getScreenTitle()
        headersState = HEADERS_ENABLED
        isHeadersTransitionOnBackEnabled = true
        brandColor = ContextCompat.getColor(requireContext(), R.color.background_elevated)

        // A null click item makes no call to onItemClicked.
        onItemViewClickedListener = OnItemViewClickedListener { _, item, _, _ ->
            @Suppress("UNCHECKED_CAST")
            (item as? T)?.let { onItemClicked(it) }
        }

        // Collecting in the view's lifecycle scope stops when the view is destroyed. StateFlow
        // hands over its current value at once, so a recreated view shows the latest state right
        // away.
        viewLifecycleOwner.lifecycleScope.launch {
            stateFlow().collect { state ->
                when (state) {
                    is UiState.Loading -> title = "${getScreenTitle()} • yükleniyor…"
                    is UiState.Error -> {
                        // The plain title is restored after the loading suffix, and the adapter is
                        // not touched here.
                        title = getScreenTitle()
                        Toast.makeText(
                            requireContext(),
                            "Yüklenemedi: ${state.message}",
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                    is UiState.Success -> {
                        title = getScreenTitle()
                        render(state.data)
                    }
                }
            }
        }
    }

    private fun render(sections: List<Section<T>>) {
        // After the Toast, an empty list still installs an empty adapter, so earlier rows
        // disappear.
        if (sections.isEmpty()) {
            Toast.makeText(requireContext(), "İçerik bulunamadı", Toast.LENGTH_LONG).show()
        }
        val rows = ArrayObjectAdapter(ListRowPresenter())
        sections.forEachIndexed { index, section ->
            val cardAdapter = ArrayObjectAdapter(createPresenter()).apply {
                addAll(0, section.items)
            }
            // Header ids follow section order. For example, a third section named Drama with 4
            // items gets id 2 and the label "Drama (4)".
            rows.add(
                ListRow(
                    HeaderItem(index.toLong(), "${section.category.name} (${section.items.size})"),
                    cardAdapter,
                )
            )
        }
        // Each Success swaps in a whole new row adapter rather than changing the old one.
        adapter = rows
    }
}
