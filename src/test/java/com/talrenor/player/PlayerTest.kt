/*
 * Exercises PlayerActivity: the order of stream addresses it tries, the live channel panel and
 * zapping, the lifecycle, controls on OK, and a blank address. Intents come from real clicks in
 * the main screen or are built by hand, and each player is built and set up from one with
 * Robolectric. What was tried is read back from the log. played() returns, in order, the text
 * after ': ' in each IptvPlayer line beginning "Playing candidate", so the tests depend on that
 * log format.
 */
package com.talrenor.player

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.AppHost
import com.talrenor.R
import com.talrenor.presentation.ui.main.MainActivity
import com.talrenor.presentation.ui.player.PlayerActivity
import com.talrenor.presentation.ui.vod.MovieDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlayerTest {

    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        AppHost.prepare()
        main = AppHost.launchSignedIn()
    }

    private fun player(intent: Intent): PlayerActivity =
        Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()

    /** The addresses the player was asked to play, in order. */
    private fun played(): List<String> =
        ShadowLog.getLogsForTag("IptvPlayer").map { it.msg }.filter { it.startsWith("Playing candidate") }.map { it.substringAfter(": ") }

    /**
     * Sends a key-down for code and returns whether the activity handled it.
     */
    private fun key(p: PlayerActivity, code: Int) = p.onKeyDown(code, KeyEvent(KeyEvent.ACTION_DOWN, code))

    /**
     * Opens live TV and clicks a grid row, returning the Intent that click started; row 0 is the
     * first channel.
     */
    private fun liveChannel(row: Int): Intent {
        main.findViewById<View>(R.id.nav_live).performClick()
        AppHost.waitFor(main, "TRT 1")
        AppHost.row(main.findViewById(R.id.rv_grid), row).performClick()
        return AppHost.started(main)
    }

    @Test
    fun liveChannelTriesEachCandidateThenReportsFailure() {
        player(liveChannel(0))
        val base = "http://iptv.example/live/demo/demo123/101"
        // The failure toast is expected only after every candidate has been tried, so the wait
        // limit is raised to 30_000.
        AppHost.waitUntil("failure toast", 30_000) { ShadowToast.getTextOfLatestToast()?.startsWith("Yayın açılamadı (") == true }
        // A live address with no extension is tried bare, then with .m3u8, .ts and .mp4, in that
        // order.
        assertEquals(listOf(base, "$base.m3u8", "$base.ts", "$base.mp4"), played())
    }

    @Test
    fun livePanelSwitchesChannelsAndZappingWraps() {
        val p = player(liveChannel(1))
        val panel = p.findViewById<View>(R.id.channel_panel)
        // OK is sent again on every check until the panel shows, so a press made before the
        // channels are ready does not fail the test.
        AppHost.waitUntil("channels loaded") {
            p.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
            panel.isShown
        }
        // The panel opens on the playing channel's category.
        assertEquals("Ulusal", p.findViewById<TextView>(R.id.tv_panel_category).text.toString())
        AppHost.row(p.findViewById(R.id.rv_categories), 1).performClick()
        AppHost.waitFor(p, "NTV")
        AppHost.row(p.findViewById<RecyclerView>(R.id.rv_channels), 1).performClick()
        // Picking a channel closes the panel and plays it at once.
        assertFalse(panel.isShown)
        assertEquals("NTV", p.findViewById<TextView>(R.id.tv_now_playing).text.toString())
        assertEquals("http://iptv.example/live/demo/demo123/202", played().last())

        // All channels in server order: 101 102 103 201 202 301 302 901.
        key(p, KeyEvent.KEYCODE_CHANNEL_UP)
        // From 202, up gives the next id in that order, 301; two more reach 901, the last, another
        // wraps to 101, and down from 101 wraps back to 901.
        assertEquals("http://iptv.example/live/demo/demo123/301", played().last())
        repeat(2) { key(p, KeyEvent.KEYCODE_CHANNEL_UP) }
        assertEquals("Yerel Kanal", p.findViewById<TextView>(R.id.tv_now_playing).text.toString())
        key(p, KeyEvent.KEYCODE_CHANNEL_UP)
        assertEquals("http://iptv.example/live/demo/demo123/101", played().last())
        key(p, KeyEvent.KEYCODE_CHANNEL_DOWN)
        assertEquals("http://iptv.example/live/demo/demo123/901", played().last())

        key(p, KeyEvent.KEYCODE_DPAD_LEFT)
        // Left opens the panel; the first back closes it, and only the second finishes the player.
        assertTrue(panel.isShown)
        p.onBackPressedDispatcher.onBackPressed()
        assertFalse(panel.isShown)
        assertFalse(p.isFinishing)
        p.onBackPressedDispatcher.onBackPressed()
        assertTrue(p.isFinishing)
    }

    @Test
    fun liveStreamPlaysOnWhenThePlayerComesBack() {
        val screen = Robolectric.buildActivity(PlayerActivity::class.java, liveChannel(0)).setup()
        val exo = screen.get().findViewById<PlayerView>(R.id.player_view).player!!
        screen.pause().stop()
        // Stopping the activity pauses playback, and coming back resumes live play on its own.
        assertFalse(exo.playWhenReady)
        screen.restart().resume()
        assertTrue(exo.playWhenReady)
    }

    @Test
    fun moviePlaysItsAddressAndShowsControlsOnOk() {
        main.findViewById<View>(R.id.nav_movies).performClick()
        AppHost.waitFor(main, "Eşkıya")
        AppHost.row(main.findViewById(R.id.rv_grid), 1).performClick()
        val detail = Robolectric.buildActivity(MovieDetailActivity::class.java, AppHost.started(main)).setup().get()
        detail.findViewById<View>(R.id.btn_play).performClick()
        val p = player(AppHost.started(detail))
        // A movie address with its own extension is tried with that extension first.
        assertEquals("http://iptv.example/movie/demo/demo123/1002.mkv", played().first())

        val view = p.findViewById<PlayerView>(R.id.player_view)
        // Controls are hidden first so the test sees OK bring them back, and onKeyDown must report
        // the key handled.
        view.hideController()
        assertTrue(key(p, KeyEvent.KEYCODE_DPAD_CENTER))
        AppHost.waitUntil("controls") { view.isControllerFullyVisible }
    }

    @Test
    fun blankAddressClosesThePlayer() {
        val p = player(Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java).putExtra("STREAM_URL", " "))
        // An address of only spaces counts as none: a toast, and the player finishes.
        assertEquals("Yayın adresi yok", ShadowToast.getTextOfLatestToast())
        assertTrue(p.isFinishing)
    }

    @Test
    fun candidatesKeepTheQueryAndTryEveryVodExtension() {
        fun candidates(url: String): List<String> {
            // The log is cleared before each run so played() holds only this address's candidates,
            // and the toast is reset after so the next wait does not match this run's failure.
            ShadowLog.clear()
            player(Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java).putExtra("STREAM_URL", url))
            AppHost.waitUntil("all candidates of $url", 30_000) { ShadowToast.getTextOfLatestToast()?.startsWith("Yayın açılamadı") == true }
            ShadowToast.reset()
            return played()
        }
        // A live .ts address keeps its query on every candidate: as given, then .m3u8, then bare.
        assertEquals(listOf("http://iptv.example/live/a/b/1.ts?t=1", "http://iptv.example/live/a/b/1.m3u8?t=1", "http://iptv.example/live/a/b/1?t=1"),
            candidates("http://iptv.example/live/a/b/1.ts?t=1"))
        // The extension is matched without regard to case: M3U8 is tried as given, then .ts, then
        // bare.
        assertEquals(listOf("http://iptv.example/hls/2.M3U8", "http://iptv.example/hls/2.ts", "http://iptv.example/hls/2"),
            candidates("http://iptv.example/hls/2.M3U8"))
        // A movie is tried with its own extension, then every other VOD extension in a fixed
        // order.
        assertEquals(listOf("mkv", "mp4", "ts", "avi", "m3u8").map { "http://iptv.example/movie/a/b/3.$it" },
            candidates("http://iptv.example/movie/a/b/3.mkv"))
    }
}
