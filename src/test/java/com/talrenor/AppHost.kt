package com.talrenor

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.presentation.ui.main.MainActivity
import com.talrenor.stubs.FakeAndroidKeyStore
import com.talrenor.stubs.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The host's part under Robolectric: the device stand-ins and the stub server, and the main
 * looper run against real time (the app's network answers arrive on other threads).
 */
object AppHost {

    private val launched = mutableListOf<Activity>()

    fun prepare() {
        // Earlier tests' screens still collect their CMS stores, which keep refreshing; finished,
        // they show no update dialog in this test.
        launched.forEach { it.finish() }
        launched.clear()
        FakeAndroidKeyStore.install()
        StubServer.start()
    }

    /** Starts MainActivity as the launcher does. */
    fun launch(): ActivityController<MainActivity> {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.talrenor", MainActivity::class.java.name)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { launched += it.get() }
    }

    /** Starts the app and signs in by hand to the stub server's account; returns the main screen. */
    fun launchSignedIn(): MainActivity {
        val activity = launch().get()
        waitUntil("pairing screen") { activity.findViewById<View>(R.id.btn_manual)?.isShown == true }
        activity.findViewById<View>(R.id.btn_manual).performClick()
        activity.findViewById<EditText>(R.id.et_host).setText("iptv.example")
        activity.findViewById<EditText>(R.id.et_username).setText("demo")
        activity.findViewById<EditText>(R.id.et_password).setText("demo123")
        activity.findViewById<View>(R.id.btn_login).performClick()
        waitUntil("main screen") { activity.findViewById<View>(R.id.sidebar) != null }
        return activity
    }

    /** What the phone does on the setup page: sends the device's code with [fields]. */
    fun pair(deviceId: String, code: String, vararg fields: Pair<String, String>): Int {
        val body = (listOf("d" to deviceId, "c" to code) + fields)
            .joinToString("&") { (k, v) -> "$k=" + URLEncoder.encode(v, "UTF-8") }
        val conn = URL("http://iptv.example/tv/").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.outputStream.use { it.write(body.toByteArray()) }
        return conn.responseCode.also { conn.disconnect() }
    }

    /** The texts shown in [activity]'s window. */
    fun screen(activity: Activity): List<String> = texts(activity.window.decorView)

    /** Waits until [activity] shows [text]. */
    fun waitFor(activity: Activity, text: String) = waitUntil("\"$text\" on screen") { text in screen(activity) }

    /** The activity that [activity] started last. */
    fun started(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    /** The dialog shown last. */
    fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /** Types [text] into the dialog's field and presses its [button]. */
    fun answer(text: String, button: Int = AlertDialog.BUTTON_POSITIVE) {
        val d = dialog()
        (shadowOf(d).view as EditText).setText(text)
        d.getButton(button).performClick()
        step()
    }

    /** The row at [position] of [rv], laid out first. */
    fun row(rv: RecyclerView, position: Int): View {
        waitUntil("row $position") { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Runs the main looper for [ms] of real time. */
    fun run(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) step()
    }

    /** Runs the main looper until [done] holds, or fails after [timeoutMs]. */
    fun waitUntil(what: String, timeoutMs: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            step()
        }
    }

    /** The looper's clock runs five times faster than real time: timers come sooner, answers as fast as they come. */
    private fun step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    /** The texts of the shown TextViews under [root], in layout order. */
    fun texts(root: View): List<String> = when {
        !root.isShown -> emptyList()
        root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }
}
