/*
 * Stand-in for the servers the app talks to, which can't be had here: the IPTV provider (Xtream
 * player_api.php and its M3U playlist), the activation server with its setup page (/tv/), and the
 * CMS (/tv/php-admin/api/cms.php). It serves stubs/data, read again on every request, on
 * 127.0.0.1:80; stubs/hosts points the app's host iptv.example at it.
 * Run alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.talrenor.stubs.StubServerKt
 */
package com.talrenor.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Routes each request by path alone; pairings are kept only in memory under device/code, created
 * by whichever of status or setupPage sees the pair first, and status reports "paired" only after
 * setupPage has stored credentials.
 */
object StubServer {

    /** Catalogue of users, categories, channels, movies and series. */
    var catalogFile = File(System.getProperty("stub.catalog", "stubs/data/catalog.json"))

    /** CMS answer, read on every request. */
    var cmsFile = File(System.getProperty("stub.cms", "stubs/data/cms.json"))

    /** How long a pairing code stays valid (the app's Constants.OTP_VALIDITY_MS by default). */
    var otpValidityMs = System.getProperty("stub.otpValidityMs", "600000").toLong()

    private class Pairing(val since: Long, var credentials: JsonObject? = null)

    private val pairings = ConcurrentHashMap<String, Pairing>()
    private var server: HttpServer? = null

    @Synchronized
    fun start(port: Int = 80) {
        if (server != null) return
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 50).apply {
            createContext("/") { ex ->
                try { handle(ex) } catch (e: Exception) { send(ex, 500, e.toString(), "text/plain") } finally { ex.close() }
            }
            executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
            start()
        }
    }

    private fun handle(ex: HttpExchange) {
        val params = query(ex.requestURI.rawQuery) +
            if (ex.requestMethod == "POST") query(ex.requestBody.readBytes().decodeToString()) else emptyMap()
        when (ex.requestURI.path) {
            "/player_api.php" -> playerApi(ex, params)
            "/get.php" -> playlist(ex, params)
            "/tv/", "/tv/index.php" -> setupPage(ex, params)
            "/tv/api/status.php" -> status(ex, params)
            "/tv/php-admin/api/cms.php" -> send(ex, 200, cmsFile.readText(), "application/json")
            else -> send(ex, 404, "Not found", "text/plain")
        }
    }

    private fun catalog(): JsonObject = JsonParser.parseString(catalogFile.readText()).asJsonObject

    private fun userOf(c: JsonObject, p: Map<String, String>): JsonObject? =
        c.getAsJsonArray("users").map { it.asJsonObject }
            .firstOrNull { it["username"].asString == p["username"] && it["password"].asString == p["password"] }

    // --- Xtream API ---
    private fun playerApi(ex: HttpExchange, p: Map<String, String>) {
        val c = catalog()
        val user = userOf(c, p)
        val action = p["action"]
        if (user == null) {
            val refusal = JsonObject().apply { add("user_info", JsonObject().apply { addProperty("auth", 0) }) }
            return json(ex, if (action == null) 200 else 401, refusal)
        }
        // Any category_id parameter is ignored, so get_live_streams, get_vod_streams and
        // get_series always give the whole catalogue, unlike Xtream's player_api.php, which
        // filters these lists by it.
        val answer: JsonElement = when (action) {
            null -> JsonObject().apply {
                add("user_info", user.deepCopy().apply { remove("password"); addProperty("auth", 1) })
                // server_info is fixed to iptv.example and port 80 whatever the request, whereas
                // an Xtream server reports its own configured address.
                add("server_info", JsonObject().apply { addProperty("url", "iptv.example"); addProperty("port", "80") })
            }
            "get_live_categories" -> c["live_categories"]
            "get_live_streams" -> c["live_streams"]
            "get_vod_categories" -> c["vod_categories"]
            "get_vod_streams" -> list(c, "vod_streams", "info")
            "get_series_categories" -> c["series_categories"]
            "get_series" -> list(c, "series", "episodes", "seasons")
            "get_vod_info" -> find(c, "vod_streams", "stream_id", p["vod_id"])?.let { m ->
                JsonObject().apply {
                    add("info", m["info"])
                    add("movie_data", m.deepCopy().apply { remove("info") })
                }
            } ?: JsonObject().apply { add("info", JsonArray()) }
            "get_series_info" -> find(c, "series", "series_id", p["series_id"])?.let { s ->
                JsonObject().apply {
                    add("seasons", s["seasons"] ?: JsonArray())
                    add("info", s.deepCopy().apply { remove("episodes"); remove("seasons") })
                    add("episodes", s["episodes"])
                }
            } ?: JsonObject().apply { add("episodes", JsonArray()) }
            else -> return json(ex, 400, JsonObject().apply { addProperty("error", "unknown action") })
        }
        json(ex, 200, answer)
    }

    /** The catalogue's items of [key] without their [details], as the list calls give them. */
    private fun list(c: JsonObject, key: String, vararg details: String) = JsonArray().apply {
        c.getAsJsonArray(key).forEach { add(it.asJsonObject.deepCopy().apply { details.forEach { d -> remove(d) } }) }
    }

    private fun find(c: JsonObject, key: String, idField: String, id: String?): JsonObject? =
        c.getAsJsonArray(key).map { it.asJsonObject }.firstOrNull { it[idField].asString == id }

    // --- M3U playlist of the same catalogue ---
    private fun playlist(ex: HttpExchange, p: Map<String, String>) {
        val c = catalog()
        if (userOf(c, p) == null) return send(ex, 401, "", "text/plain")
        val base = "http://${ex.requestHeaders.getFirst("Host") ?: "iptv.example"}"
        val auth = "${p["username"]}/${p["password"]}"
        fun names(key: String) = c.getAsJsonArray(key).associate {
            it.asJsonObject["category_id"].asString to it.asJsonObject["category_name"].asString
        }
        val out = StringBuilder("#EXTM3U\n")
        fun entry(name: String, logo: String, group: String?, url: String) {
            out.append("#EXTINF:-1 tvg-name=\"$name\" tvg-logo=\"$logo\"")
            if (group != null) out.append(" group-title=\"$group\"")
            out.append(",$name\n$url\n")
        }
        val live = names("live_categories")
        c.getAsJsonArray("live_streams").map { it.asJsonObject }.forEach { s ->
            entry(s["name"].asString, s["stream_icon"].asString, live[s["category_id"].asString],
                "$base/live/$auth/${s["stream_id"].asString}.ts")
        }
        val vod = names("vod_categories")
        c.getAsJsonArray("vod_streams").map { it.asJsonObject }.forEach { m ->
            entry(m["name"].asString, m["stream_icon"].asString, vod[m["category_id"].asString],
                "$base/movie/$auth/${m["stream_id"].asString}.${m["container_extension"].asString}")
        }
        val series = names("series_categories")
        c.getAsJsonArray("series").map { it.asJsonObject }.forEach { s ->
            s.getAsJsonObject("episodes").entrySet().flatMap { it.value.asJsonArray }.map { it.asJsonObject }.forEach { e ->
                entry(e["title"].asString, s["cover"].asString, series[s["category_id"].asString],
                    "$base/series/$auth/${e["id"].asString}.${e["container_extension"].asString}")
            }
        }
        send(ex, 200, out.toString(), "audio/x-mpegurl")
    }

    // --- Activation: the setup page records a device's code with credentials, the app polls ---
    private fun expired(p: Pairing) = p.credentials == null && System.currentTimeMillis() - p.since >= otpValidityMs

    private fun status(ex: HttpExchange, params: Map<String, String>) {
        val device = params["device_id"].orEmpty()
        val code = params["code"].orEmpty()
        if (device.isEmpty() || code.isEmpty()) return json(ex, 400, JsonObject().apply { addProperty("error", "device_id and code required") })
        val p = pairings.computeIfAbsent("$device/$code") { Pairing(System.currentTimeMillis()) }
        json(ex, 200, JsonObject().apply {
            when {
                p.credentials != null -> { addProperty("status", "paired"); add("credentials", p.credentials) }
                expired(p) -> addProperty("status", "expired")
                else -> addProperty("status", "waiting")
            }
        })
    }

    private fun setupPage(ex: HttpExchange, params: Map<String, String>) {
        val device = params["d"].orEmpty()
        val code = params["c"].orEmpty().uppercase()
        val type = params["type"] ?: if (!params["m3u"].isNullOrBlank()) "m3u" else if (!params["username"].isNullOrBlank()) "xtream" else ""
        if (device.isEmpty() || code.isEmpty() || type.isEmpty()) {
            return send(ex, 200, """<html><body><form method="post" action="/tv/">
                |<input name="d" value="$device"> <input name="c" value="$code"><br>
                |Xtream: <input name="host"> <input name="username"> <input name="password"><br>
                |M3U: <input name="m3u"><br><button>Eşleştir</button></form></body></html>""".trimMargin(), "text/html")
        }
        val p = pairings.computeIfAbsent("$device/$code") { Pairing(System.currentTimeMillis()) }
        if (expired(p)) return send(ex, 410, "Kodun süresi doldu", "text/plain")
        p.credentials = JsonObject().apply {
            addProperty("type", type)
            if (type == "m3u") addProperty("m3uUrl", params["m3u"])
            else {
                addProperty("host", params["host"])
                addProperty("username", params["username"])
                addProperty("password", params["password"])
            }
        }
        send(ex, 200, "Eşleştirildi", "text/plain")
    }

    private fun query(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    private fun json(ex: HttpExchange, code: Int, body: JsonElement) = send(ex, code, Gson().toJson(body), "application/json")

    private fun send(ex: HttpExchange, code: Int, body: String, type: String) {
        val bytes = body.toByteArray()
        ex.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }
}

fun main() {
    StubServer.start()
    println("Stub server on http://127.0.0.1:80 (data: ${StubServer.catalogFile.absoluteFile.parent})")
    Thread.currentThread().join()
}
