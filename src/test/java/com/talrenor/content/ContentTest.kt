/*
 * Drives the signed-in main screen through Robolectric and checks what a viewer reaches: home
 * shelves, live TV categories, movie and series detail, search and favourites. Each test starts
 * from the MainActivity that setUp signs in. It clicks sidebar entries or rows through the shared
 * AppHost helpers and waits for a known text before reading anything. It then checks the Intent
 * that the click started, using extras such as STREAM_URL, TITLE, CHANNEL_ID and SERIES_ID.
 * Robolectric only records a started activity, so detail screens are built by hand from that
 * Intent when a test goes deeper.
 */
package com.talrenor.content

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.AppHost
import com.talrenor.R
import com.talrenor.presentation.ui.main.MainActivity
import com.talrenor.presentation.ui.player.PlayerActivity
import com.talrenor.presentation.ui.series.SeriesDetailActivity
import com.talrenor.presentation.ui.vod.MovieDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContentTest {

    /**
     * Assigned anew in setUp before every test.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        AppHost.prepare()
        main = AppHost.launchSignedIn()
    }

    /**
     * Clicks a sidebar entry, then waits until firstText shows, so rows are loaded before the test
     * reads them; firstText must be a text the section surely shows, such as its first item's
     * name.
     */
    private fun open(nav: Int, firstText: String) {
        main.findViewById<View>(nav).performClick()
        AppHost.waitFor(main, firstText)
    }

    private fun rv(id: Int): RecyclerView = main.findViewById(id)

    @Test
    fun homeShowsCmsSpotlightAndShelvesThatOpenDetails() {
        // Waiting for the spotlight text first keeps the shelf reads below from running before the
        // home data has arrived.
        AppHost.waitFor(main, "Haftanın filmi")
        val movie = AppHost.row(rv(R.id.rv_movies), 0)
        // With the stub catalogue the movie shelf holds exactly four cards.
        assertEquals(4, rv(R.id.rv_movies).adapter!!.itemCount)
        for (shelf in listOf(rv(R.id.rv_movies), rv(R.id.rv_series))) {
            val card = AppHost.row(shelf, 0)
            val title = card.findViewById<TextView>(R.id.tv_title)
            // The title must be non-blank and end inside the shelf: the card's top in the shelf
            // plus the title's bottom in the card may not pass the shelf height, so a clipped
            // title fails; a card at 10 with a title ending at 180 fits a shelf of 190 but not one
            // of 185.
            assertTrue(title.text.isNotBlank() && card.top + title.bottom <= shelf.height)
        }
        movie.performClick()
        val detail = AppHost.started(main)
        assertEquals(MovieDetailActivity::class.java.name, detail.component!!.className)
        // Only the address prefix is checked, so any movie id and extension after it pass.
        assertTrue(detail.getStringExtra("STREAM_URL")!!.startsWith("http://iptv.example/movie/demo/demo123/"))

        AppHost.row(rv(R.id.rv_series), 0).performClick()
        val series = AppHost.started(main)
        assertEquals(SeriesDetailActivity::class.java.name, series.component!!.className)
        // Either series id is accepted, so the test does not depend on which series the shelf puts
        // first.
        assertTrue(series.getStringExtra("SERIES_ID") in listOf("5001", "5101"))
    }

    @Test
    fun backInASectionReturnsHomeAndBackAtHomeLeaves() {
        open(R.id.nav_movies, "Eşkıya")
        // The first back leaves the section for home with the sidebar showing and the activity
        // alive; only a second back, taken at home, finishes it.
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.findViewById<View>(R.id.sidebar).isShown)
        assertFalse(main.isFinishing)
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun liveTvListsCategoriesInServerOrderAndOpensTheChannel() {
        open(R.id.nav_live, "TRT 1")
        val cats = rv(R.id.rv_categories)
        // Categories must keep the server's order, which is not alphabetical, so a sorted list
        // fails here.
        assertEquals(listOf("Ulusal", "Haber", "Spor", "Diğer"),
            (0 until 4).map { (AppHost.row(cats, it) as TextView).text.toString() })
        // Row 3 is the last category; its only channel must show before the grid is clicked.
        AppHost.row(cats, 3).performClick()
        AppHost.waitFor(main, "Yerel Kanal")

        AppHost.row(rv(R.id.rv_grid), 0).performClick()
        val play = AppHost.started(main)
        assertEquals(PlayerActivity::class.java.name, play.component!!.className)
        // A live address ends in the bare stream id, 901, with no extension, and CHANNEL_ID
        // carries the same id.
        assertEquals("http://iptv.example/live/demo/demo123/901", play.getStringExtra("STREAM_URL"))
        assertEquals("Yerel Kanal", play.getStringExtra("TITLE"))
        assertEquals("901", play.getStringExtra("CHANNEL_ID"))
        // The default passed here is false, so this holds only if the player was told the stream
        // is live.
        assertTrue(play.getBooleanExtra("IS_LIVE", false))
    }

    @Test
    fun movieDetailTakesPlotAndYearFromTheServerAndPlays() {
        open(R.id.nav_movies, "Eşkıya")
        AppHost.row(rv(R.id.rv_grid), 0).performClick()
        // The detail activity is built and set up from the recorded Intent so it runs its own
        // loading of plot and metadata.
        val detail = Robolectric.buildActivity(MovieDetailActivity::class.java, AppHost.started(main)).setup().get()
        AppHost.waitFor(detail, "Otuz beş yıl sonra cezaevinden çıkan Baran, İstanbul'a gelir.")
        // Year, duration, genre and a starred rating are joined with bullets; the whole string is
        // pinned, so a change of order or separator fails.
        assertEquals("1996 • 02:08:00 • Dram • ★ 8.1", detail.findViewById<TextView>(R.id.tv_meta).text.toString())

        detail.findViewById<View>(R.id.btn_play).performClick()
        val play = AppHost.started(detail)
        assertEquals(PlayerActivity::class.java.name, play.component!!.className)
        // Play passes the movie's stream id, 1001, followed by its container extension.
        assertEquals("http://iptv.example/movie/demo/demo123/1001.mp4", play.getStringExtra("STREAM_URL"))
    }

    @Test
    fun seriesDetailListsSeasonsAndPlaysAnEpisode() {
        open(R.id.nav_series, "Ezel")
        AppHost.row(rv(R.id.rv_grid), 0).performClick()
        val detail = Robolectric.buildActivity(SeriesDetailActivity::class.java, AppHost.started(main)).setup().get()
        AppHost.waitFor(detail, "1. Sezon (2 bölüm)")
        val list = detail.findViewById<RecyclerView>(R.id.rv_episodes)
        // Each season header, with its episode count, is followed by its episode rows, so row 4 is
        // the first episode of season 2.
        assertEquals(listOf("1. Sezon (2 bölüm)", "▶  1. Ezel - S01E01", "▶  2. Ezel - S01E02", "2. Sezon (1 bölüm)", "▶  1. Ezel - S02E01"),
            (0 until 5).map { (AppHost.row(list, it) as TextView).text.toString() })

        AppHost.row(list, 4).performClick()
        val play = AppHost.started(detail)
        assertEquals("http://iptv.example/series/demo/demo123/70021.mkv", play.getStringExtra("STREAM_URL"))
        // TITLE is the series name, a dash, then the episode's own title, which here already
        // begins with the series name.
        assertEquals("Ezel - Ezel - S02E01", play.getStringExtra("TITLE"))
    }

    @Test
    fun searchFindsChannelsMoviesAndSeriesByPartOfTheName() {
        main.findViewById<View>(R.id.nav_search).performClick()
        AppHost.waitUntil("search dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // A query of spaces only is refused with a toast instead of being searched.
        AppHost.answer("  ")
        assertEquals("Bir şey yazın", ShadowToast.getTextOfLatestToast())

        // The search key opens the same search dialog as the sidebar button.
        main.onKeyDown(KeyEvent.KEYCODE_SEARCH, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH))
        AppHost.answer("TRT")
        AppHost.waitFor(main, "TRT Haber\n(TV)")
        // Results carry their kind on a second line; for TRT only the three channels match, in
        // this order.
        assertEquals(listOf("TRT 1\n(TV)", "TRT Haber\n(TV)", "TRT Spor\n(TV)"),
            (0 until 3).map { AppHost.row(rv(R.id.rv_grid), it).findViewById<TextView>(R.id.tv_title).text.toString() })

        main.onKeyDown(KeyEvent.KEYCODE_SEARCH, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH))
        // Mixed case still finds the series, so matching ignores case.
        AppHost.answer("eZeL")
        AppHost.waitFor(main, "Ezel\n(Dizi)")
        AppHost.row(rv(R.id.rv_grid), 0).performClick()
        assertEquals("5001", AppHost.started(main).getStringExtra("SERIES_ID"))
    }

    @Test
    fun searchKeyInsideASectionFiltersItsGrid() {
        open(R.id.nav_movies, "Eşkıya")
        main.onKeyDown(KeyEvent.KEYCODE_SEARCH, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH))
        AppHost.answer("vizon")
        AppHost.waitFor(main, "Vizontele")
        // Inside a section the search key filters that section's grid: one movie matches the part
        // of a name typed, and the rest leave the screen.
        assertEquals(1, rv(R.id.rv_grid).adapter!!.itemCount)
        assertFalse("Eşkıya" in AppHost.screen(main))
    }

    @Test
    fun favoritesAreAddedByLongPressListedOpenedAndRemoved() {
        open(R.id.nav_live, "TRT 1")
        // Item 1 of the long-press menu adds the favourite; the toast confirms it before the test
        // moves on.
        AppHost.row(rv(R.id.rv_grid), 0).performLongClick()
        org.robolectric.Shadows.shadowOf(AppHost.dialog()).clickOnItem(1)
        AppHost.waitUntil("favorite toast") { ShadowToast.getTextOfLatestToast() == "★ Favori" }
        main.onBackPressedDispatcher.onBackPressed()

        open(R.id.nav_movies, "Eşkıya")
        AppHost.row(rv(R.id.rv_grid), 0).performLongClick()
        org.robolectric.Shadows.shadowOf(AppHost.dialog()).clickOnItem(1)
        // The count of two toasts shows the second add happened, where the text alone could be the
        // one left from the channel.
        AppHost.waitUntil("favorite toast") { ShadowToast.shownToastCount() == 2 }
        main.onBackPressedDispatcher.onBackPressed()

        // The favourites list shows the channel first, then the movie, each marked with its kind.
        open(R.id.nav_favorites, "TRT 1\n(TV)")
        assertTrue("Eşkıya\n(Film)" in AppHost.screen(main))
        AppHost.row(rv(R.id.rv_grid), 0).performClick()
        val play: Intent = AppHost.started(main)
        // A favourite opens like the item itself, here the live address with id 101.
        assertEquals("http://iptv.example/live/demo/demo123/101", play.getStringExtra("STREAM_URL"))

        // In the favourites list a long press removes the item with no menu, leaving only the
        // movie.
        AppHost.row(rv(R.id.rv_grid), 0).performLongClick()
        AppHost.waitUntil("removed") { ShadowToast.getTextOfLatestToast() == "Favorilerden çıkarıldı" }
        AppHost.waitUntil("list without it") { rv(R.id.rv_grid).adapter!!.itemCount == 1 }
        // Only texts ending in a closing bracket are result rows, so this keeps just the listed
        // favourites.
        assertEquals(listOf("Eşkıya\n(Film)"), AppHost.screen(main).filter { it.endsWith(")") })
    }
}
