/*
 * Robolectric tests of the content that the CMS feeds through StubServer.cmsFile. They cover the
 * ticker and slides on the pairing and main screens, the periodic refresh and the cache for
 * offline starts, and the forced-update dialog. They also cover how CmsStore parses both update
 * formats and when AppUpdateChecker asks for an update. serve switches the answer by pointing the
 * server at a new temp file, and tearDown restores the original file so later tests see the
 * default content.
 */
package com.talrenor.cms

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.talrenor.AppHost
import com.talrenor.R
import com.talrenor.data.local.cms.AppUpdateInfo
import com.talrenor.data.local.cms.CmsStore
import com.talrenor.stubs.StubServer
import com.talrenor.util.AppUpdateChecker
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class CmsTest {

    /**
     * The default answer file, captured so tearDown can restore it.
     */
    private val cms = StubServer.cmsFile

    @Before
    fun setUp() = AppHost.prepare()

    @After
    fun tearDown() {
        StubServer.cmsFile = cms
    }

    /** The CMS answers [json] from now on. */
    private fun serve(json: String) {
        // Each call writes a new temp file that is removed when the JVM exits.
        StubServer.cmsFile = File.createTempFile("cms", ".json").apply { deleteOnExit(); writeText(json) }
    }

    /**
     * Builds an answer in the nested tv update format; its one-entry ticker shows when this answer
     * has been loaded.
     */
    private fun update(enabled: String, url: String, code: Int) =
        """{"ticker": ["Güncelleme"], "update": {"tv": {"enabled": $enabled, "apkUrl": "$url", "versionCode": $code, "message": "Yeni sürüm"}}}"""

    @Test
    fun tickerAndSlidesComeFromTheCms() {
        val pairing = AppHost.launch().get()
        AppHost.waitFor(pairing, "Kolay kurulum")
        // Clicking the slider opens the setup address as an ACTION_VIEW intent.
        pairing.findViewById<View>(R.id.login_slider).performClick()
        val link = AppHost.started(pairing)
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("http://iptv.example/tv/", link.dataString)

        val main = AppHost.launchSignedIn()
        AppHost.waitFor(main, "Haftanın filmi")
        val line = "Hoş geldiniz   •   Yeni kanallar eklendi"
        // The ticker shows its line three times, joined by a wider bullet separator; the entries
        // within one line are joined by three spaces around a bullet.
        assertEquals("$line     •     $line     •     $line", main.findViewById<TextView>(R.id.ticker_text).text.toString())
    }

    @Test
    fun newContentShowsWithinTheRefreshAndIsCachedForOfflineStarts() {
        val main = AppHost.launchSignedIn()
        AppHost.waitFor(main, "Haftanın filmi")
        serve("""{"ticker": ["Yeni duyuru"], "homeSlides": [{"title": "Yeni slayt", "text": "", "image": "", "link": ""}]}""")
        // 12 s leaves room for one of the store's 8 s refresh cycles.
        AppHost.waitUntil("refreshed ticker", 12_000) {
            main.findViewById<TextView>(R.id.ticker_text).text.startsWith("Yeni duyuru")
        }
        AppHost.waitFor(main, "Yeni slayt")

        StubServer.cmsFile = File("missing.json") // the CMS can't answer any more
        // The CMS no longer answers, so a new store that already holds the last answer must have
        // loaded it from its cache when it was built.
        val offline = CmsStore(RuntimeEnvironment.getApplication())
        assertEquals(listOf("Yeni duyuru"), offline.content.value.ticker)
        assertEquals("Yeni slayt", offline.content.value.homeSlides.single().title)
    }

    @Test
    fun forcedUpdateDialogOffersTheLinkOrExitAndBackCannotCloseIt() {
        // The spaces around the apk address must be trimmed before the link is opened.
        serve(update("true", " http://iptv.example/app.apk ", 2))
        val main = AppHost.launch().get()
        AppHost.waitUntil("update dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = AppHost.dialog()
        // The message joins the CMS text with the required version code and the installed one,
        // which is 1 in these tests.
        assertEquals("Yeni sürüm\n\nGerekli sürüm: 2 · Sizin sürümünüz: 1", shadowOf(dialog).message.toString())
        // Back must not dismiss a forced-update dialog.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.waitUntil("update link") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals("http://iptv.example/app.apk", AppHost.started(main).dataString)
        // A fresh launch shows the dialog again; its negative button finishes the activity.
        AppHost.launch().get().also { again ->
            AppHost.waitUntil("update dialog") { AppHost.dialog().isShowing }
            AppHost.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            AppHost.waitUntil("exit") { again.isFinishing }
        }
    }

    @Test
    fun forcedUpdateFromALaterRefreshReachesTheMainScreenAfterSignIn() {
        val main = AppHost.launchSignedIn()
        AppHost.waitFor(main, "Haftanın filmi")
        serve(update("true", "http://iptv.example/app.apk", 2))
        // A forced update that arrives through a later refresh still raises the dialog over the
        // signed-in main screen.
        AppHost.waitUntil("update dialog", 12_000) { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("Güncelleme gerekli", shadowOf(AppHost.dialog()).title.toString())
    }

    @Test
    fun noDialogForEqualCodesBlankAddressesOrDisabledUpdates() {
        // Three cases that must not prompt: a version code equal to the installed 1, a blank
        // address, and a disabled update.
        for (answer in listOf(update("true", "http://iptv.example/app.apk", 1), update("true", " ", 5), update("false", "http://iptv.example/app.apk", 5))) {
            serve(answer)
            ShadowAlertDialog.reset()
            val main = AppHost.launch().get()
            // Each pass forces refreshes until the store holds this answer's ticker, then runs the
            // looper 300 ms more so that any dialog would have had time to show.
            AppHost.waitUntil("CMS answer") { runBlocking { main.cms.refreshFromRemote() }; main.cms.content.value.ticker == listOf("Güncelleme") }
            AppHost.run(300)
            // answer is the assertion message, so a failure names the case that prompted.
            assertNull(answer, ShadowAlertDialog.getLatestAlertDialog())
        }
    }

    @Test
    fun cmsStoreReadsBothUpdateSchemasAndKeepsContentOnRefusals() = runBlocking {
        // The flat update format with snake_case keys and enabled given as 1; the blank ticker
        // entry is dropped from the joined text.
        serve("""{"ticker": ["a", " ", "b"], "update": {"enabled": 1, "apk_url": "http://x/a.apk", "version_code": 7}}""")
        val store = CmsStore(RuntimeEnvironment.getApplication())
        // the store's own first fetch lands before the next 8 s refresh; the calls below then run alone
        AppHost.waitUntil("first fetch") { store.tickerText() == "a   •   b" }
        // A missing message field reads as an empty string.
        assertEquals(AppUpdateInfo(true, "http://x/a.apk", 7, ""), store.currentUpdate())

        // An answer with ok false must leave the stored content unchanged, even though it carries
        // a ticker.
        serve("""{"ok": false, "error": "bakımda", "ticker": ["c"]}""")
        store.refreshFromRemote()
        assertEquals("a   •   b", store.tickerText())

        serve("""{"ticker": [], "update": {"tv": {"enabled": false, "apkUrl": "http://x/b.apk", "versionCode": 9}}}""")
        store.refreshFromRemote()
        // The update is still replaced from the tv block, even though the empty ticker is ignored.
        assertEquals("a   •   b", store.tickerText()) // an empty ticker keeps the last one
        assertEquals(AppUpdateInfo(false, "http://x/b.apk", 9, ""), store.currentUpdate())
    }

    @Test
    fun needsUpdateOnlyForAnEnabledHigherVersionWithAnAddress() {
        val activity = AppHost.launch().get()
        // The installed version code is 1: only an enabled update with a higher code and a
        // non-empty address returns true.
        assertTrue(AppUpdateChecker.needsUpdate(activity, AppUpdateInfo(true, "http://x/a.apk", 2)))
        assertFalse(AppUpdateChecker.needsUpdate(activity, AppUpdateInfo(true, "http://x/a.apk", 1)))
        assertFalse(AppUpdateChecker.needsUpdate(activity, AppUpdateInfo(true, "http://x/a.apk", 0)))
        assertFalse(AppUpdateChecker.needsUpdate(activity, AppUpdateInfo(true, "", 2)))
        assertFalse(AppUpdateChecker.needsUpdate(activity, AppUpdateInfo(false, "http://x/a.apk", 2)))
    }
}
