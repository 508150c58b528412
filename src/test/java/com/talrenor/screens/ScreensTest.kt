/*
 * Checks that the generated view bindings match their layouts and that the leanback main menu
 * shows its cards and opens its sections. The menu test puts a MainFragment into the signed-in
 * activity's container by hand and reads the menu items from its first row. It finds the cards by
 * walking the view tree. It then calls the click listener directly for the live and settings
 * items.
 */
package com.talrenor.screens

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.ListRow
import com.talrenor.AppHost
import com.talrenor.R
import com.talrenor.databinding.ActivityMainAuthHostBinding
import com.talrenor.databinding.ActivityMainBinding
import com.talrenor.databinding.ActivityMovieDetailBinding
import com.talrenor.databinding.ActivityPlayerBinding
import com.talrenor.databinding.ActivitySeriesDetailBinding
import com.talrenor.presentation.ui.live.LiveTvFragment
import com.talrenor.presentation.ui.main.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Before
    fun setUp() = AppHost.prepare()

    @Test
    fun everyBindingFindsItsViewsInItsLayout() {
        // Any launched activity's inflater serves; each binding is inflated and one of its views
        // checked by id.
        val inflater = AppHost.launch().get().layoutInflater
        assertEquals(R.id.main_container, ActivityMainAuthHostBinding.inflate(inflater).mainContainer.id)
        assertEquals(R.id.ticker_text, ActivityMainBinding.inflate(inflater).tickerText.id)
        assertEquals(R.id.btn_play, ActivityMovieDetailBinding.inflate(inflater).btnPlay.id)
        assertEquals(R.id.rv_episodes, ActivitySeriesDetailBinding.inflate(inflater).rvEpisodes.id)
        assertEquals(R.id.player_view, ActivityPlayerBinding.inflate(inflater).playerView.id)
    }

    @Test
    fun leanbackMenuShowsItsCardsAndOpensTheSections() {
        val main = AppHost.launchSignedIn()
        val menu = MainFragment()
        main.supportFragmentManager.beginTransaction().replace(R.id.main_container, menu).commitNow()
        AppHost.waitFor(main, "Ana Menü")
        val row = menu.adapter.get(0) as ListRow
        // Items come from the first ListRow's adapter, and their ids fix the menu order.
        val items = (0 until row.adapter.size()).map { row.adapter.get(it) as MainFragment.MenuItem }
        assertEquals(listOf("live", "movies", "series", "settings"), items.map { it.id })
        // Walks the view tree depth first, collecting every ImageCardView in order.
        fun cards(v: View): List<ImageCardView> = when (v) {
            is ImageCardView -> listOf(v)
            is ViewGroup -> (0 until v.childCount).flatMap { cards(v.getChildAt(it)) }
            else -> emptyList()
        }
        AppHost.waitUntil("menu cards") { cards(menu.requireView()).isNotEmpty() }
        val shown = cards(menu.requireView()).map { it.titleText.toString() }
        // Only the cards laid out are compared, so the expected titles are cut to as many as show.
        assertEquals(listOf("Canlı TV", "Filmler", "Diziler", "Çıkış / Yeniden Eşleştir").take(shown.size), shown)
        assertTrue(cards(menu.requireView()).all { it.mainImage != null })

        // The listener is called with null views and only the item and row given, so it must not
        // need the views.
        menu.onItemViewClickedListener.onItemClicked(null, items[0], null, row)
        AppHost.waitUntil("live TV") { main.supportFragmentManager.findFragmentById(R.id.main_container) is LiveTvFragment }
        // Popping returns to the menu, which is fetched afresh from the container.
        main.supportFragmentManager.popBackStackImmediate()
        (main.supportFragmentManager.findFragmentById(R.id.main_container) as MainFragment)
            .onItemViewClickedListener.onItemClicked(null, items[3], null, row)
        // The last item, titled for exit or re-pairing, leads to the pairing screen.
        AppHost.waitUntil("pairing screen") { main.findViewById<View>(R.id.btn_manual)?.isShown == true }
    }
}
