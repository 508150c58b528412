/*
 * Keeps remotely managed content (ticker lines, home and login slides, app update info) in a
 * StateFlow that starts from a SharedPreferences cache. A background coroutine polls the CMS
 * endpoint and parses the JSON. When the result differs from the current value, it writes the
 * cache first and then publishes the new value. Any failure leaves the last good content in place
 * for tickerText, currentUpdate and collectors of content.
 */
package com.talrenor.data.local.cms

import android.content.Context
import com.talrenor.util.Constants
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject

/** Uzak CMS: metin / görsel / APK ayarları — admin panelden güncellenir. */
@Singleton
class CmsStore @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val prefs = context.getSharedPreferences("iptv_turkiye_cms", Context.MODE_PRIVATE)
    /**
     * This class never cancels the scope, so polling continues for as long as the process lives.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * prefs must be declared above this line because loadLocal reads it, and property initializers
     * run from top to bottom.
     */
    private val _content = MutableStateFlow(loadLocal())
    val content: StateFlow<CmsContent> = _content.asStateFlow()

    init {
        scope.launch {
            while (isActive) {
                refreshFromRemote()
                // The wait starts after each refresh ends, and a refresh can itself block for up
                // to 8 s to connect plus 8 s to read, so polls are at least 8 s apart.
                delay(8_000L)
            }
        }
    }

    fun tickerText(): String {
        // Blank entries are dropped, and if none remain a fixed fallback banner is returned
        // instead of an empty string.
        val list = _content.value.ticker.filter { it.isNotBlank() }
        return if (list.isEmpty()) {
            "IPTV Türkiye — %100 Türk malı · Ücretsiz · Reklamsız"
        } else list.joinToString("   •   ")
    }

    fun currentUpdate(): AppUpdateInfo = _content.value.update

    suspend fun refreshFromRemote() {
        try {
            val conn = (URL(Constants.CMS_API_URL).openConnection() as HttpURLConnection).apply {
                connectTimeout = 8000
                readTimeout = 8000
                requestMethod = "GET"
                setRequestProperty("Accept", "application/json")
            }
            // The finally block disconnects even when reading fails; an error HTTP status makes
            // inputStream throw, which lands in the outer catch.
            val body = try { conn.inputStream.bufferedReader().use { it.readText() } } finally { conn.disconnect() }
            val o = JSONObject(body)
            // The response is ignored only when it sets ok to false and also carries an error; ok
            // counts as true when absent.
            if (!o.optBoolean("ok", true) && o.has("error")) return
            val ticker = o.optJSONArray("ticker")?.toStringList().orEmpty()
            val home = o.optJSONArray("homeSlides")?.toSlides().orEmpty()
            val login = o.optJSONArray("loginSlides")?.toSlides().orEmpty()
            val update = parseUpdateForChannel(o.optJSONObject("update"))
            // An empty remote ticker keeps the previous lines, but empty slide lists or a missing
            // update replace the old values.
            val next = CmsContent(
                ticker = ticker.ifEmpty { _content.value.ticker },
                homeSlides = home,
                loginSlides = login,
                update = update,
            )
            // Content is compared with equals, so unchanged polls cause no disk write and no
            // emission.
            if (next != _content.value) {
                saveLocal(next)
                _content.value = next
            }
        } catch (_: Exception) { /* offline — yerel önbellek */ }
    }

    /** Eski CMS (tek update) ve yeni kanal tabanlı şema (tv). */
    private fun parseUpdateForChannel(o: JSONObject?): AppUpdateInfo {
        if (o == null) return AppUpdateInfo()
        // The newer schema nests the settings under tv, while older payloads put them directly in
        // update.
        val src = o.optJSONObject("tv") ?: o
        return AppUpdateInfo(
            enabled = if (src.has("enabled")) {
                // optBoolean accepts true or "true" and optInt accepts 1 or "1", so {"enabled":1}
                // fails the first check and passes the second.
                src.optBoolean("enabled", false) || src.optInt("enabled", 0) == 1
            } else false,
            apkUrl = src.optString("apkUrl", src.optString("apk_url", "")),
            versionCode = src.optInt("versionCode", src.optInt("version_code", 0)),
            message = src.optString("message", ""),
        )
    }

    private fun loadLocal(): CmsContent {
        return try {
            // With no saved JSON the defaults are returned; malformed JSON is caught below and
            // gives the same result.
            val raw = prefs.getString("cms_json", null) ?: return CmsContent()
            val o = JSONObject(raw)
            CmsContent(
                ticker = o.optJSONArray("ticker")?.toStringList().orEmpty(),
                homeSlides = o.optJSONArray("homeSlides")?.toSlides().orEmpty(),
                loginSlides = o.optJSONArray("loginSlides")?.toSlides().orEmpty(),
                update = parseUpdateForChannel(o.optJSONObject("update")),
            )
        } catch (_: Exception) { CmsContent() }
    }

    private fun saveLocal(c: CmsContent) {
        val o = JSONObject().apply {
            put("ticker", JSONArray(c.ticker))
            put("homeSlides", slidesToJson(c.homeSlides))
            put("loginSlides", slidesToJson(c.loginSlides))
            // The update is always saved in the tv-nested form, which parseUpdateForChannel reads
            // back on the next start.
            put("update", JSONObject().apply {
                put("tv", JSONObject().apply {
                    put("enabled", c.update.enabled)
                    put("apkUrl", c.update.apkUrl)
                    put("versionCode", c.update.versionCode)
                    put("message", c.update.message)
                })
            })
        }
        prefs.edit().putString("cms_json", o.toString()).apply()
    }

    /**
     * Blank strings are removed here as well as in tickerText.
     */
    private fun JSONArray.toStringList(): List<String> =
        (0 until length()).map { optString(it) }.filter { it.isNotBlank() }

    private fun JSONArray.toSlides(): List<CmsSlide> =
        (0 until length()).mapNotNull { i ->
            val s = optJSONObject(i) ?: return@mapNotNull null
            CmsSlide(
                title = s.optString("title"),
                text = s.optString("text"),
                image = s.optString("image"),
                link = s.optString("link"),
            )
        }

    private fun slidesToJson(list: List<CmsSlide>): JSONArray = JSONArray().apply {
        list.forEach { s ->
            put(JSONObject().apply {
                put("title", s.title)
                put("text", s.text)
                put("image", s.image)
                put("link", s.link)
            })
        }
    }
}
