/*
 * Builds the leanback home screen as one header row of four menu cards drawn by MenuCardPresenter.
 * Clicks are routed by each card's id. Three ids swap main_container in the parent fragment
 * manager for the live, movie or series browser and push the change onto the back stack. The
 * fourth id asks the hosting MainActivity to log out. Setup runs after super.onViewCreated, so the
 * browse views exist before the title, colours and adapter are applied.
 */
package com.talrenor.presentation.ui.main

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter

import com.talrenor.R
import com.talrenor.presentation.ui.live.LiveTvFragment
import com.talrenor.presentation.ui.series.SeriesFragment
import com.talrenor.presentation.ui.vod.VodFragment

class MainFragment : BrowseSupportFragment() {

    /**
     * id is the routing key matched in the click listener, so a new item needs a matching when
     * branch or its clicks do nothing. bgRes is the drawable shown on the card.
     */
    data class MenuItem(val id: String, val title: String, val bgRes: Int)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        title = "IPTV Türkiye"
        headersState = HEADERS_ENABLED
        /**
         * With headers enabled, pressing back while in the rows moves focus back to the header
         * column.
         */
        isHeadersTransitionOnBackEnabled = true

        brandColor = ContextCompat.getColor(requireContext(), R.color.background_elevated)
        searchAffordanceColor = ContextCompat.getColor(requireContext(), R.color.accent)

        setupRows()
    }

    private fun setupRows() {
        val rowsAdapter = ArrayObjectAdapter(ListRowPresenter())

        val menuItems = listOf(
            MenuItem("live", "Canlı TV", R.drawable.bg_menu_live),
            MenuItem("movies", "Filmler", R.drawable.bg_menu_movies),
            MenuItem("series", "Diziler", R.drawable.bg_menu_series),
            MenuItem("settings", "Çıkış / Yeniden Eşleştir", R.drawable.bg_menu_settings)
        )

        val cardPresenter = MenuCardPresenter()
        val adapter = ArrayObjectAdapter(cardPresenter).apply {
            // Inserting at index 0 into the empty adapter keeps the list order as the card order.
            addAll(0, menuItems)
        }

        val row = ListRow(HeaderItem(0, "Ana Menü"), adapter)
        rowsAdapter.add(row)

        this.adapter = rowsAdapter

        // The listener receives every clicked item, and anything that is not a MenuItem is
        // ignored.
        setOnItemViewClickedListener { _, item, _, _ ->
            if (item is MenuItem) {
                // Unmatched ids do nothing. "settings" logs out only when the host activity is a
                // MainActivity, because of the safe cast.
                when (item.id) {
                    "live" -> {
                        // Adding the transaction to the back stack lets the back key pop the
                        // browser and return to this menu.
                        parentFragmentManager.beginTransaction()
                            .replace(R.id.main_container, LiveTvFragment())
                            .addToBackStack(null)
                            .commit()
                    }
                    "movies" -> {
                        parentFragmentManager.beginTransaction()
                            .replace(R.id.main_container, VodFragment())
                            .addToBackStack(null)
                            .commit()
                    }
                    "series" -> {
                        parentFragmentManager.beginTransaction()
                            .replace(R.id.main_container, SeriesFragment())
                            .addToBackStack(null)
                            .commit()
                    }
                    "settings" -> {
                        (activity as? MainActivity)?.logout()
                    }
                }
            }
        }
    }
}
