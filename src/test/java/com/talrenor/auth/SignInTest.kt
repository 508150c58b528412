/*
 * Robolectric tests of the sign-in paths: the pairing screen with its device id, code and QR
 * image; pairing from a phone through StubServer for Xtream and M3U accounts; code renewal on
 * expiry; manual sign-in; and the repository's checks on login fields. Each test starts with
 * AppHost.prepare. StubServer.otpValidityMs is restored after every test, because one test sets it
 * to 0.
 */
package com.talrenor.auth

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.talrenor.AppHost
import com.talrenor.R
import com.talrenor.domain.model.UserCredentials
import com.talrenor.presentation.ui.main.MainActivity
import com.talrenor.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    /**
     * Captured when the test class is constructed, so tearDown can put back any validity a test
     * changed.
     */
    private val validity = StubServer.otpValidityMs

    @Before
    fun setUp() = AppHost.prepare()

    @After
    fun tearDown() {
        StubServer.otpValidityMs = validity
    }

    private fun pairingScreen(): MainActivity {
        val activity = AppHost.launch().get()
        // Waits until tv_otp holds six characters, so the device id and code read next are the
        // ones on screen.
        AppHost.waitUntil("pairing code") { activity.findViewById<TextView>(R.id.tv_otp)?.text?.length == 6 }
        return activity
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun startWithoutSignInShowsPairingScreen() {
        val activity = pairingScreen()
        assertTrue(activity.text(R.id.tv_device_id).isNotBlank())
        assertEquals("http://iptv.example/tv/", activity.text(R.id.tv_setup_url))
        val qr = activity.findViewById<ImageView>(R.id.iv_qr).drawable as BitmapDrawable
        // 512 is the size QrCodeGenerator draws.
        assertEquals(512, qr.bitmap.width)
    }

    @Test
    fun pairingWithXtreamCredentialsSignsInAndOpensMainScreen() {
        val activity = pairingScreen()
        val (device, code) = activity.text(R.id.tv_device_id) to activity.text(R.id.tv_otp)
        // The first pairing carries a wrong password: the app must show the refusal toast, keep
        // the pairing screen and store no credentials.
        AppHost.pair(device, code, "host" to "iptv.example", "username" to "demo", "password" to "yanlis")
        AppHost.waitUntil("refusal") { ShadowToast.getTextOfLatestToast() == "Kullanıcı adı veya şifre hatalı" }
        assertTrue(activity.findViewById<View>(R.id.btn_manual).isShown)
        assertFalse(activity.contentRepository.hasCredentials())

        // The same device id and code are sent again after the refusal, so a refused pairing must
        // leave the code usable.
        assertEquals(200, AppHost.pair(device, code, "host" to "iptv.example", "username" to "demo", "password" to "demo123"))
        AppHost.waitUntil("main screen") { activity.findViewById<View>(R.id.sidebar)?.isShown == true }
        assertEquals("http://iptv.example", activity.contentRepository.getCredentials()!!.host)
    }

    @Test
    fun expiredCodeIsReplacedOnScreen() {
        // A validity of 0 makes each code expire at once, so the screen must swap in a different
        // six-character code.
        StubServer.otpValidityMs = 0
        val activity = pairingScreen()
        val first = activity.text(R.id.tv_otp)
        AppHost.waitUntil("new code") { activity.text(R.id.tv_otp) != first }
        assertEquals(6, activity.text(R.id.tv_otp).length)
    }

    @Test
    fun pairingWithM3uAddressTakesLiveAndMoviesFromThePlaylist() {
        val activity = pairingScreen()
        AppHost.pair(activity.text(R.id.tv_device_id), activity.text(R.id.tv_otp),
            "m3u" to "http://iptv.example/get.php?username=demo&password=demo123&type=m3u_plus&output=ts")
        AppHost.waitUntil("main screen") { activity.findViewById<View>(R.id.sidebar)?.isShown == true }
        // An m3u field alone signs in with type m3u.
        assertEquals("m3u", activity.contentRepository.getCredentials()!!.type)

        activity.findViewById<View>(R.id.nav_live).performClick()
        AppHost.waitUntil("live categories") { AppHost.texts(activity.window.decorView).contains("Spor") }
        // The live categories come from the playlist's group titles, plus Diğer for entries
        // without one.
        assertTrue(AppHost.texts(activity.window.decorView).containsAll(listOf("Ulusal", "Haber", "Diğer", "TRT 1")))

        // Back returns to the sidebar before the next section is opened.
        activity.onBackPressedDispatcher.onBackPressed()
        activity.findViewById<View>(R.id.nav_movies).performClick()
        AppHost.waitUntil("movie grid") { AppHost.texts(activity.window.decorView).contains("Eşkıya") }

        activity.onBackPressedDispatcher.onBackPressed()
        activity.findViewById<View>(R.id.nav_series).performClick()
        // An M3U sign-in has no series, so that section shows a message instead of a grid.
        AppHost.waitUntil("series refusal") {
            AppHost.texts(activity.window.decorView).contains("Diziler yalnızca Xtream girişinde desteklenir")
        }
    }

    @Test
    fun manualSignInRefusesEmptyAndWrongThenKeepsTheRightOne() {
        val activity = pairingScreen()
        activity.findViewById<View>(R.id.btn_manual).performClick()
        assertTrue(activity.findViewById<View>(R.id.layout_manual).isShown)
        activity.findViewById<EditText>(R.id.et_host).setText("iptv.example")
        activity.findViewById<EditText>(R.id.et_username).setText("demo")
        // The password is still empty: the refusal toast is checked right after the click, so this
        // check runs with no network wait.
        activity.findViewById<View>(R.id.btn_login).performClick()
        assertEquals("Tüm alanları doldurun", ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.et_password).setText("yanlis")
        activity.findViewById<View>(R.id.btn_login).performClick()
        AppHost.waitUntil("refusal") { ShadowToast.getTextOfLatestToast() == "Kullanıcı adı veya şifre hatalı" }

        activity.findViewById<EditText>(R.id.et_password).setText("demo123")
        activity.findViewById<View>(R.id.btn_login).performClick()
        AppHost.waitUntil("main screen") { activity.findViewById<View>(R.id.sidebar)?.isShown == true }

        // A second launch goes straight to the main screen, which shows the credentials were
        // stored.
        val next = AppHost.launch().get()
        assertTrue(next.findViewById<View>(R.id.sidebar).isShown)
    }

    @Test
    fun loginChecksItsFieldsAndNormalisesTheHost() = runBlocking {
        val repo = AppHost.launch().get().contentRepository
        // Returns only the failure message of a login, or null when it succeeds.
        fun refusal(c: UserCredentials) = runBlocking { repo.login(c).exceptionOrNull()?.message }
        // A blank host, empty username, null password or blank M3U address is each refused with
        // its own message, and nothing is stored.
        assertEquals("Sunucu adresi gerekli", refusal(UserCredentials("xtream", " ", "demo", "demo123", null)))
        assertEquals("Kullanıcı adı gerekli", refusal(UserCredentials("xtream", "iptv.example", "", "demo123", null)))
        assertEquals("Şifre gerekli", refusal(UserCredentials("xtream", "iptv.example", "demo", null, null)))
        assertEquals("M3U adresi gerekli", refusal(UserCredentials("m3u", null, null, null, " ")))
        assertFalse(repo.hasCredentials())

        assertTrue(repo.login(UserCredentials("xtream", " iptv.example/player_api.php/ ", "demo", "demo123", null)).isSuccess)
        assertEquals("http://iptv.example", repo.getCredentials()!!.host)
    }

    @Test
    fun verifyXtreamRefusesWrongUsersAndUnreachableServers() = runBlocking {
        val repo = AppHost.launch().get().contentRepository
        // The server answers but refuses the password, and that refusal surfaces as the
        // wrong-credentials message.
        assertEquals("Kullanıcı adı veya şifre hatalı",
            repo.login(UserCredentials("xtream", "iptv.example", "demo", "nope", null)).exceptionOrNull()?.message)
        // No player_api.php there: neither user_info nor the live categories answer.
        assertTrue(repo.login(UserCredentials("xtream", "http://iptv.example/none", "demo", "demo123", null)).isFailure)
        // Neither failed login may leave credentials behind.
        assertFalse(repo.hasCredentials())
        // Success yields a non-null value from the Result.
        assertNotEquals(null, repo.login(UserCredentials("xtream", "iptv.example", "demo", "demo123", null)).getOrNull())
    }
}
