/*
 * Covers the PIN and lock features, reached from the settings dialog and from long presses in live
 * TV, then the sign-out paths back to pairing and LockManager's rules on their own. Tests drive
 * dialogs in sequence. settings clicks one row of the settings dialog, and each AppHost.answer
 * fills the next prompt, so the number and order of answers must match the prompts the app raises.
 * Results are read from the latest toast, the texts on screen and the intents started.
 */
package com.talrenor.lock

import android.app.AlertDialog
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.AppHost
import com.talrenor.R
import com.talrenor.presentation.ui.main.MainActivity
import com.talrenor.util.LockManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LockAndSettingsTest {

    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        AppHost.prepare()
        main = AppHost.launchSignedIn()
    }

    /**
     * Opens the settings dialog and clicks row item: row 0 sets or changes the PIN, row 1 removes
     * it and row 2 re-pairs.
     */
    private fun settings(item: Int) {
        main.findViewById<View>(R.id.nav_settings).performClick()
        shadowOf(AppHost.dialog()).clickOnItem(item)
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun rv(id: Int): RecyclerView = main.findViewById(id)

    private fun pairingShown() = AppHost.waitUntil("pairing screen") {
        // Pairing counts only once its manual button shows and the credentials are gone, so a
        // screen shown while still signed in does not pass.
        main.findViewById<View>(R.id.btn_manual)?.isShown == true && !main.contentRepository.hasCredentials()
    }

    @Test
    fun settingsSetChangeAndRemoveThePin() {
        settings(0)
        AppHost.answer("12")
        // Fewer than four digits is refused.
        assertEquals("En az 4 rakam", toast())
        settings(0)
        // Spaces around the PIN are trimmed before it is stored.
        AppHost.answer(" 1234 ")
        assertEquals("Kaydedildi", toast())

        main.findViewById<View>(R.id.nav_settings).performClick()
        // With a PIN set, row 0 reads as a change, and its first prompt asks for the current PIN.
        assertEquals("PIN değiştir", shadowOf(AppHost.dialog()).items[0].toString())
        shadowOf(AppHost.dialog()).clickOnItem(0)
        AppHost.answer("0000") // the current PIN comes first
        assertEquals("Yanlış PIN", toast())
        settings(0)
        // Changing takes two answers in order: the current PIN, then the new one.
        AppHost.answer("1234")
        AppHost.answer("5678")
        assertEquals("Kaydedildi", toast())
        settings(1)
        AppHost.answer("1234")
        // After the change the old PIN no longer removes it.
        assertEquals("Yanlış PIN", toast())
        settings(1)
        AppHost.answer("5678")
        assertEquals("PIN kaldırıldı", toast())
        settings(1)
        // With no PIN set, removal only reports it and raises no prompt.
        assertEquals("PIN yok", toast())
    }

    @Test
    fun lockedCategoryAndItemAskThePin() {
        main.findViewById<View>(R.id.nav_live).performClick()
        AppHost.waitFor(main, "TRT 1")
        AppHost.row(rv(R.id.rv_categories), 0).performLongClick()
        AppHost.answer("4321") // no PIN yet: the first lock sets it
        assertEquals("🔒 Ulusal", toast())
        // A locked category shows a lock mark after its name in the list.
        AppHost.waitFor(main, "Ulusal 🔒")

        AppHost.row(rv(R.id.rv_categories), 1).performClick()
        AppHost.waitFor(main, "NTV")
        AppHost.row(rv(R.id.rv_categories), 0).performClick()
        AppHost.answer("1111")
        assertEquals("Yanlış PIN", toast())
        // A wrong PIN keeps the category that was open, so its channels stay on screen.
        assertTrue("NTV" in AppHost.screen(main))
        AppHost.row(rv(R.id.rv_categories), 0).performClick()
        AppHost.answer("4321")
        // The right PIN opens the locked category.
        AppHost.waitFor(main, "TRT 1")

        AppHost.row(rv(R.id.rv_grid), 1).performLongClick()
        shadowOf(AppHost.dialog()).clickOnItem(0) // "Kilitle"
        AppHost.answer("4321")
        assertEquals("🔒 Kanal D", toast())
        AppHost.row(rv(R.id.rv_grid), 1).performClick()
        // A click on a locked channel starts nothing until the PIN is given; then the channel's
        // address is sent.
        assertEquals(null, shadowOf(main).nextStartedActivity)
        AppHost.answer("4321")
        assertEquals("http://iptv.example/live/demo/demo123/102", AppHost.started(main).getStringExtra("STREAM_URL"))

        AppHost.row(rv(R.id.rv_grid), 1).performLongClick()
        // A locked item's menu offers unlocking in place of locking.
        assertEquals("Kilidi kaldır", shadowOf(AppHost.dialog()).items[0].toString())
        shadowOf(AppHost.dialog()).clickOnItem(0)
        AppHost.answer("4321")
        assertEquals("Kilit açıldı", toast())
    }

    @Test
    fun searchAndAClearedFilterDoNotShowALockedCategory() {
        main.findViewById<View>(R.id.nav_live).performClick()
        AppHost.waitFor(main, "TRT 1")
        AppHost.row(rv(R.id.rv_categories), 0).performLongClick()
        AppHost.answer("4321")
        AppHost.row(rv(R.id.rv_categories), 1).performClick()
        AppHost.waitFor(main, "NTV")
        fun search() = main.onKeyDown(KeyEvent.KEYCODE_SEARCH, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH))

        search()
        AppHost.answer("show") // only in the locked "Ulusal"
        // The PIN prompt for the locked category is cancelled, and the grid keeps the channels it
        // already showed, without the match.
        AppHost.answer("", AlertDialog.BUTTON_NEGATIVE)
        assertEquals(listOf("TRT Haber", "NTV"), AppHost.screen(main).filter { it in listOf("TRT Haber", "NTV", "Show TV") })
        search()
        AppHost.answer("show")
        // This time the PIN is given and the match appears.
        AppHost.answer("4321")
        AppHost.waitFor(main, "Show TV")

        // A new visit asks again for the first category; cancelled, clearing the filter shows nothing.
        main.onBackPressedDispatcher.onBackPressed()
        main.findViewById<View>(R.id.nav_live).performClick()
        // Entering live TV again asks the PIN at once, since its first category is locked, so an
        // unlock from the earlier visit does not carry over.
        AppHost.waitUntil("PIN asked") { AppHost.dialog().isShowing && shadowOf(AppHost.dialog()).title.toString() == "PIN" }
        AppHost.answer("", AlertDialog.BUTTON_NEGATIVE)
        search()
        AppHost.answer("", AlertDialog.BUTTON_NEUTRAL)
        assertEquals(0, rv(R.id.rv_grid).adapter!!.itemCount)
    }

    @Test
    fun rePairFromSettingsSignsOutForTheNextStartToo() {
        // Row 2 of the settings dialog re-pairs.
        settings(2)
        pairingShown()
        // A new launch also opens on pairing, so the sign-out was stored, not only shown.
        assertTrue(AppHost.launch().get().findViewById<View>(R.id.btn_manual) != null)
    }

    @Test
    fun longPressOnSettingsSignsOut() {
        // A long press on the settings entry signs out with no dialog.
        main.findViewById<View>(R.id.nav_settings).performLongClick()
        pairingShown()
    }

    @Test
    fun fiveQuickTapsOnTheLogoSignOut() {
        val logo = main.findViewById<View>(R.id.logo_area)
        repeat(4) { logo.performClick() }
        AppHost.run(300)
        // Four taps followed by AppHost.run(300) still leave the user signed in, and the fifth tap
        // then signs out, so the count survives that pause.
        assertTrue(main.contentRepository.hasCredentials())
        logo.performClick()
        pairingShown()
    }

    @Test
    fun exitClosesTheApp() {
        main.findViewById<View>(R.id.nav_exit).performClick()
        // The exit entry finishes the main activity.
        assertTrue(main.isFinishing)
    }

    @Test
    fun lockManagerTrimsPinsAndTogglesLocks() {
        val locks = LockManager(RuntimeEnvironment.getApplication())
        // With no PIN stored, even an empty guess fails.
        assertFalse(locks.verifyPin(""))
        locks.setPin("   ")
        // A PIN of only spaces trims to empty and is not stored.
        assertFalse(locks.hasPin())
        locks.setPin(" 1234 ")
        assertTrue(locks.hasPin())
        assertTrue(locks.verifyPin("1234 "))
        // Guesses are trimmed too, while a longer PIN with the same start fails.
        assertFalse(locks.verifyPin("12345"))

        // toggleLock returns the new state: true when it locks, false when it unlocks.
        assertTrue(locks.toggleLock("cat-1"))
        assertTrue(locks.isLocked("cat-1"))
        assertFalse(locks.toggleLock("cat-1"))
        assertFalse(locks.isLocked("cat-1"))
        locks.clearPin()
        // After clearPin the old PIN no longer verifies.
        assertFalse(locks.verifyPin("1234"))
    }
}
