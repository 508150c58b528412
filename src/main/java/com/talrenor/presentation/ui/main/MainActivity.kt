/*
 * Hosts the whole app in one activity, which shows either a sign-in screen or the main screen with
 * a sidebar, chosen by whether the repository holds credentials. On the main screen the sidebar
 * entries swap section fragments into main_container, and the inSection flag ties openSection,
 * showHome and the back callback together. Both screens refresh CMS content and then run the
 * update check, and content collectors share updateDialogShown so the forced-update dialog opens
 * at most once per activity instance. logout and navigateToMain switch between the two layouts in
 * place.
 */
package com.talrenor.presentation.ui.main

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.data.local.cms.CmsStore
import com.talrenor.domain.repository.ContentRepository
import com.talrenor.presentation.ui.auth.AuthFragment
import com.talrenor.presentation.ui.favorites.FavoritesFragment
import com.talrenor.presentation.ui.home.HomeFragment
import com.talrenor.presentation.ui.live.LiveTvFragment
import com.talrenor.presentation.ui.search.SearchFragment
import com.talrenor.presentation.ui.series.SeriesFragment
import com.talrenor.presentation.ui.vod.VodFragment
import com.talrenor.util.AppUpdateChecker
import com.talrenor.util.LockManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * Hilt fills these injected fields during super.onCreate, so they can't be read before that
     * call.
     */
    @Inject lateinit var contentRepository: ContentRepository
    @Inject lateinit var cms: CmsStore
    @Inject lateinit var lockManager: LockManager

    private lateinit var sidebar: View
    private lateinit var navLive: TextView
    private lateinit var navMovies: TextView
    private lateinit var navSeries: TextView
    private lateinit var navFavorites: TextView
    private lateinit var navSearch: TextView
    private lateinit var navSettings: TextView
    private lateinit var navExit: TextView
    private lateinit var logoArea: View
    /**
     * The highlighted sidebar entry; it is null while home is shown.
     */
    private var currentNavView: TextView? = null
    private var tickerText: TextView? = null
    private var updateDialogShown = false
    /**
     * True while a section fragment fills the container with the sidebar hidden. It decides
     * whether Back returns home or does the default action.
     */
    private var inSection = false

    /**
     * The tap count and the time of the last tap back the five-tap logout on the logo.
     */
    private var logoClickCount = 0
    private var logoClickTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before the auth host's return, so the main screen that a sign-in here opens
        // has it too.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (inSection) {
                    showHome()
                    return
                }
                // The callback disables itself before re-dispatching, so the dispatcher falls
                // through to the default handling instead of calling back into itself, and it is
                // enabled again afterwards.
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        })

        // Without credentials, only the auth host is shown. The return skips sidebar binding.
        if (!contentRepository.hasCredentials()) {
            setContentView(R.layout.activity_main_auth_host)
            // After recreation the fragment manager restores the container's fragment, so a new
            // fragment is added only on a fresh start.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.main_container, AuthFragment()).commit()
            }
            lifecycleScope.launch {
                // Refresh failures are swallowed so the update check still runs against whatever
                // content the store already has.
                try { cms.refreshFromRemote() } catch (e: Exception) {}
                AppUpdateChecker.checkAndShow(this@MainActivity, cms)
            }
            return
        }

        setContentView(R.layout.activity_main)
        // This must run before showHome, which reads the lateinit sidebar and navLive fields.
        bindSidebar()

        if (savedInstanceState == null) showHome()

        lifecycleScope.launch {
            try { cms.refreshFromRemote() } catch (e: Exception) {}
            AppUpdateChecker.checkAndShow(this@MainActivity, cms)
        }
        lifecycleScope.launch {
            cms.content.collectLatest { c ->
                if (!updateDialogShown && AppUpdateChecker.needsUpdate(this@MainActivity, c.update)) {
                    updateDialogShown = true
                    AppUpdateChecker.showForceUpdate(this@MainActivity, c.update)
                }
            }
        }
    }

    private fun bindSidebar() {
        sidebar = findViewById(R.id.sidebar)
        navLive = findViewById(R.id.nav_live)
        navMovies = findViewById(R.id.nav_movies)
        navSeries = findViewById(R.id.nav_series)
        navFavorites = findViewById(R.id.nav_favorites)
        navSearch = findViewById(R.id.nav_search)
        navSettings = findViewById(R.id.nav_settings)
        navExit = findViewById(R.id.nav_exit)
        logoArea = findViewById(R.id.logo_area)
        tickerText = findViewById(R.id.ticker_text)

        lifecycleScope.launch {
            // The emitted value is ignored, and each emission re-reads cms.tickerText().
            cms.content.collectLatest {
                tickerText?.let { tv ->
                    val t = cms.tickerText()
                    // Repeating the text three times with bullet separators gives the scrolling
                    // ticker a continuous run. For example, "News" becomes "News     •     News
                    // •     News".
                    tv.text = "$t     •     $t     •     $t"
                    // A TextView only scrolls a marquee while it is selected, and selection is set
                    // again after layout through post.
                    tv.isSelected = true
                    tv.isFocusable = true
                    tv.post { tv.isSelected = true }
                }
            }
        }

        navLive.setOnClickListener { openSection(navLive, LiveTvFragment()) }
        navMovies.setOnClickListener { openSection(navMovies, VodFragment()) }
        navSeries.setOnClickListener { openSection(navSeries, SeriesFragment()) }
        navFavorites.setOnClickListener { openSection(navFavorites, FavoritesFragment()) }
        navSearch.setOnClickListener { openSection(navSearch, SearchFragment()) }
        navSettings.setOnClickListener { openSettings() }
        // A long press on Settings logs out without opening the menu.
        navSettings.setOnLongClickListener { logout(); true }
        navExit.setOnClickListener { finishAffinity() }
        // Five taps on the logo within 2 s of each other log out; otherwise a tap returns home.
        logoArea.setOnClickListener {
            val now = System.currentTimeMillis()
            // Because the window is measured from the previous tap, taps at 0, 500, 1000, 1500 and
            // 1900 ms reach five and log out. A tap 2100 ms after the last one resets the count
            // and is counted as 1. Taps one to four each call showHome.
            if (now - logoClickTime > 2000) logoClickCount = 0
            logoClickTime = now
            logoClickCount++
            if (logoClickCount >= 5) { logoClickCount = 0; logout() }
            else showHome()
        }
        logoArea.setOnLongClickListener { logout(); true }

        // This gives D-pad users a starting focus on the Live entry.
        navLive.requestFocus()
    }

    /**
     * The previous highlight moves to nav and the sidebar is hidden. The fragment is replaced
     * without adding to the back stack, so the back callback, through inSection, is what brings
     * the user home.
     */
    private fun openSection(nav: TextView, fragment: Fragment) {
        currentNavView?.isSelected = false
        nav.isSelected = true
        currentNavView = nav
        inSection = true
        sidebar.visibility = View.GONE
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_container, fragment).commit()
    }

    private fun showHome() {
        inSection = false
        sidebar.visibility = View.VISIBLE
        currentNavView?.isSelected = false
        currentNavView = null
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_container, HomeFragment()).commit()
        // Focus is requested after the sidebar becomes visible and is laid out again; otherwise
        // the request could land on a view that isn't shown yet.
        sidebar.post { navLive.requestFocus() }
    }

    private fun openSettings() {
        // The first label is picked from hasPin when the menu is built. The which indexes below
        // follow this array's order.
        val items = arrayOf(
            if (lockManager.hasPin()) "PIN değiştir" else "PIN belirle",
            "PIN kaldır",
            "Yeniden eşleştir"
        )
        AlertDialog.Builder(this)
            .setTitle("Ayarlar")
            .setItems(items) { _, which ->
                when (which) {
                    // Changing an existing PIN, like removing it, requires the current one first.
                    0 -> if (lockManager.hasPin()) verifyThen { setPinDialog() } else setPinDialog()
                    1 -> {
                        if (lockManager.hasPin()) {
                            verifyThen {
                                lockManager.clearPin()
                                Toast.makeText(this, "PIN kaldırıldı", Toast.LENGTH_SHORT).show()
                            }
                        } else Toast.makeText(this, "PIN yok", Toast.LENGTH_SHORT).show()
                    }
                    2 -> logout()
                }
            }.show()
    }

    private fun setPinDialog() {
        val input = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            setPadding(40, 28, 40, 28); setTextColor(Color.WHITE); hint = "PIN (4+)"
        }
        AlertDialog.Builder(this).setTitle("PIN").setView(input)
            .setPositiveButton("Kaydet") { _, _ ->
                val pin = input.text.toString().trim()
                // The input is trimmed before the check, so "123" is rejected and "1234" is saved.
                if (pin.length < 4) Toast.makeText(this, "En az 4 rakam", Toast.LENGTH_SHORT).show()
                else { lockManager.setPin(pin); Toast.makeText(this, "Kaydedildi", Toast.LENGTH_SHORT).show() }
            }
            .setNegativeButton("İptal", null).show()
    }

    /**
     * block runs only when verifyPin accepts the entered text. A wrong PIN or Cancel leaves state
     * unchanged.
     */
    private fun verifyThen(block: () -> Unit) {
        val input = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            setPadding(40, 28, 40, 28); setTextColor(Color.WHITE)
        }
        AlertDialog.Builder(this).setTitle("PIN doğrula").setView(input)
            .setPositiveButton("OK") { _, _ ->
                if (lockManager.verifyPin(input.text.toString())) block()
                else Toast.makeText(this, "Yanlış PIN", Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton("İptal", null).show()
    }

    fun logout() {
        // This runs in lifecycleScope, so it is cancelled if the activity is destroyed before it
        // finishes.
        lifecycleScope.launch {
            contentRepository.clearCredentials()
            // Popping inclusively from null empties the whole back stack before the layout
            // changes.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // The auth host layout replaces the main one, so the sidebar fields keep pointing at
            // detached views until bindSidebar runs again.
            setContentView(R.layout.activity_main_auth_host)
            supportFragmentManager.beginTransaction()
                .replace(R.id.main_container, AuthFragment()).commit()
        }
    }

    fun navigateToMain() {
        // Like onCreate, the sidebar is bound before showHome, which needs its views.
        setContentView(R.layout.activity_main)
        bindSidebar()
        showHome()
        lifecycleScope.launch {
            try { cms.refreshFromRemote() } catch (e: Exception) {}
            AppUpdateChecker.checkAndShow(this@MainActivity, cms)
        }
        // As in a signed-in start, later CMS content can still force an update.
        lifecycleScope.launch {
            cms.content.collectLatest { c ->
                if (!updateDialogShown && AppUpdateChecker.needsUpdate(this@MainActivity, c.update)) {
                    updateDialogShown = true
                    AppUpdateChecker.showForceUpdate(this@MainActivity, c.update)
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // The search key and the blue programmable key both route to search, and the event is
            // consumed.
            KeyEvent.KEYCODE_SEARCH, KeyEvent.KEYCODE_PROG_BLUE -> {
                openSearch()
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    private fun openSearch() {
        // Sections that have their own search get it opened in place. Anything else, such as home,
        // opens the search section through the sidebar entry.
        val f = supportFragmentManager.findFragmentById(R.id.main_container)
        when (f) {
            is SearchFragment -> f.openSearch()
            is LiveTvFragment -> f.openSearch()
            is VodFragment -> f.openSearch()
            is SeriesFragment -> f.openSearch()
            else -> openSection(navSearch, SearchFragment())
        }
    }
}
