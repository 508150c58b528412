/*
 * Serves live channels, movies and series from either an Xtream-style panel or an M3U playlist,
 * choosing by the credential type saved at login. Login checks and normalizes the server address,
 * saves the credentials through the device id provider and empties the in-memory caches, and every
 * later fetch reads those saved credentials back. Section fetches turn category and stream lists
 * into ordered sections through group, building each playback URL from the base address, username
 * and password. Favorites are stored in the database, and getFavoriteItems resolves them only
 * against sections already held in the caches.
 */
package com.talrenor.data.repository

import android.net.Uri
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.talrenor.data.local.db.dao.ChannelDao
import com.talrenor.data.local.db.dao.FavoriteDao
import com.talrenor.data.local.db.dao.MovieDao
import com.talrenor.data.local.db.entities.FavoriteEntity
import com.talrenor.data.remote.api.XtreamApi
import com.talrenor.data.remote.dto.XtreamCategoryDto
import com.talrenor.domain.model.Category
import com.talrenor.domain.model.Channel
import com.talrenor.domain.model.ContentType
import com.talrenor.domain.model.Episode
import com.talrenor.domain.model.Movie
import com.talrenor.domain.model.MovieDetails
import com.talrenor.domain.model.Season
import com.talrenor.domain.model.Section
import com.talrenor.domain.model.Series
import com.talrenor.domain.model.UserCredentials
import com.talrenor.domain.repository.ContentRepository
import com.talrenor.domain.repository.FavoriteItem
import com.talrenor.util.DeviceIdProvider
import com.talrenor.util.int
import com.talrenor.util.str
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

@Singleton
class ContentRepositoryImpl @Inject constructor(
    private val xtreamApi: XtreamApi,
    internal val okHttpClient: OkHttpClient,
    private val channelDao: ChannelDao,
    private val favoriteDao: FavoriteDao,
    private val movieDao: MovieDao,
    private val deviceIdProvider: DeviceIdProvider,
) : ContentRepository {

    /**
     * Caches for the current login, all reset by clearCaches. getLiveSections writes liveCache but
     * never reads it, so live lists are fetched again on every call; the field still feeds
     * getFavoriteItems.
     */
    private var liveCache: List<Section<Channel>>? = null
    private var movieCache: List<Section<Movie>>? = null
    private var seriesCache: List<Section<Series>>? = null
    /**
     * The whole parsed playlist is kept in one place, so live and movie sections in M3U mode share
     * a single download.
     */
    private var m3uCache: M3uContent? = null

    private fun clearCaches() {
        liveCache = null; movieCache = null; seriesCache = null; m3uCache = null
    }

    /**
     * base is the normalized server root, and api is that root followed by /player_api.php, which
     * every API call receives.
     */
    private class XCreds(val base: String, val api: String, val user: String, val pass: String)

    private fun normalizeHost(h: String): String {
        var s = h.trim().trimEnd('/')
        s = s.removeSuffix("/player_api.php").trimEnd('/')
        if (!s.startsWith("http://") && !s.startsWith("https://")) s = "http://$s"
        return s
    }

    /**
     * A missing host, username or password throws IllegalStateException. Callers inside
     * runCatching or try therefore get a failed Result or null rather than a crash.
     */
    private fun xcreds(c: UserCredentials): XCreds {
        val base = normalizeHost(c.host ?: throw IllegalStateException("Sunucu adresi yok"))
        return XCreds(base, "$base/player_api.php",
            c.username ?: throw IllegalStateException("Kullanıcı adı yok"),
            c.password ?: throw IllegalStateException("Şifre yok"))
    }

    private fun enc(s: String): String = Uri.encode(s)

    /**
     * Succeeds by returning and rejects by throwing. An explicit auth field decides alone, and
     * without it the result rests on whether the live category call throws.
     */
    private suspend fun verifyXtream(x: XCreds) {
        // user_info içindeki auth alanı varsa girişin geçerliliğini o belirler.
        val info = try {
            xtreamApi.getUserInfo(x.api, x.user, x.pass)
        } catch (e: Exception) {
            // Any failure of the user-info call, network errors included, is swallowed here so
            // that the category request below decides instead.
            null
        }
        val auth = info?.takeIf { it.isJsonObject }?.asJsonObject
            ?.get("user_info")?.takeIf { it.isJsonObject }?.asJsonObject
            ?.get("auth")
        if (auth != null && !auth.isJsonNull) {
            // A JSON number 1 and a JSON boolean true both read back as the strings "1" and
            // "true"; any other value, such as 0, is treated as wrong credentials.
            val a = auth.asString
            if (a != "1" && a != "true") throw Exception("Kullanıcı adı veya şifre hatalı")
            return
        }
        // auth yoksa canlı kategoriler çekilebiliyorsa giriş geçerli sayılır.
        xtreamApi.getLiveCategories(x.api, x.user, x.pass)
    }

    /**
     * Blank fields fail before any network call. For Xtream, verification runs before clearCaches
     * and saveCredentials, so a rejected login keeps the previous credentials and caches. M3U
     * logins are saved without contacting the playlist URL.
     */
    override suspend fun login(credentials: UserCredentials): Result<Unit> {
        return try {
            if (credentials.type == "xtream") {
                val host = credentials.host
                if (host.isNullOrBlank()) return Result.failure(Exception("Sunucu adresi gerekli"))
                if (credentials.username.isNullOrBlank()) return Result.failure(Exception("Kullanıcı adı gerekli"))
                if (credentials.password.isNullOrBlank()) return Result.failure(Exception("Şifre gerekli"))
                // The normalized host is what gets saved, so later xcreds calls start from an
                // address that already has a scheme.
                val normalized = credentials.copy(host = normalizeHost(host))
                verifyXtream(xcreds(normalized))
                clearCaches()
                deviceIdProvider.saveCredentials(normalized)
            } else {
                if (credentials.m3uUrl.isNullOrBlank()) return Result.failure(Exception("M3U adresi gerekli"))
                clearCaches()
                deviceIdProvider.saveCredentials(credentials)
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun hasCredentials() = deviceIdProvider.hasCredentials()
    override fun getCredentials() = deviceIdProvider.getCredentials()

    /**
     * Also empties the channel table, so favorite channels observed through channelDao disappear
     * along with the login.
     */
    override suspend fun clearCredentials() {
        deviceIdProvider.clearCredentials()
        clearCaches()
        channelDao.clearAll()
    }

    // --- Gruplama: kategori sırasını koru, eşleşmeyenleri "Diğer" toplasın ---
    private fun <T> group(
        cats: List<XtreamCategoryDto>,
        items: List<T>,
        categoryOf: (T) -> String,
        type: ContentType
    ): List<Section<T>> {
        // Keeps the panel's category order. Example: categories "1","2" with items in
        // "2","1","9","" give sections 1 and 2, then one "other" section holding the "9" and ""
        // items. Categories with a null id or no items produce no section.
        val byCat = items.groupBy { categoryOf(it) }
        val used = HashSet<String>()
        val out = ArrayList<Section<T>>()
        cats.forEach { c ->
            val id = c.category_id ?: return@forEach
            val list = byCat[id]
            if (!list.isNullOrEmpty()) {
                out += Section(Category(id, c.category_name ?: "Kategori $id", type), list)
                used += id
            }
        }
        // Leftover items are gathered in the order their category first appeared among the items.
        val rest = byCat.filterKeys { it !in used }.values.flatten()
        if (rest.isNotEmpty()) out += Section(Category("other", "Diğer", type), rest)
        return out
    }

    // --- M3U ---
    private suspend fun m3u(creds: UserCredentials): M3uContent {
        // The playlist is loaded on the IO dispatcher once per login and reused until clearCaches
        // runs.
        m3uCache?.let { return it }
        val parsed = withContext(Dispatchers.IO) {
            M3uFetch(creds, this@ContentRepositoryImpl)()
        }
        m3uCache = parsed
        return parsed
    }

    // --- Canlı TV ---
    override suspend fun getLiveSections(): Result<List<Section<Channel>>> = runCatching {
        // Every failure inside runCatching, including missing credentials, becomes Result.failure,
        // and onSuccess then leaves the cache untouched.
        val creds = getCredentials() ?: throw IllegalStateException("Giriş bilgisi yok")
        if (creds.type == "xtream") {
            val x = xcreds(creds)
            val cats = xtreamApi.getLiveCategories(x.api, x.user, x.pass)
            // Streams without an id are dropped. The URL is base/live/user/pass/id with no
            // extension, and a blank icon becomes null.
            val chans = xtreamApi.getLiveStreams(x.api, x.user, x.pass).mapNotNull { d ->
                val id = d.stream_id ?: return@mapNotNull null
                Channel(id.toString(), d.name ?: "Kanal $id",
                    "${x.base}/live/${x.user}/${x.pass}/$id",
                    d.stream_icon?.takeIf { it.isNotBlank() }, d.category_id.orEmpty(), d.epg_channel_id)
            }
            group(cats, chans, { it.categoryId }, ContentType.LIVE)
        } else m3u(creds).live
    }.onSuccess { liveCache = it }

    // --- Filmler ---
    override suspend fun getMovieSections(): Result<List<Section<Movie>>> = runCatching {
        // A cached list returns early from runCatching; onSuccess then simply stores the same list
        // again.
        movieCache?.let { return@runCatching it }
        val creds = getCredentials() ?: throw IllegalStateException("Giriş bilgisi yok")
        if (creds.type == "xtream") {
            val x = xcreds(creds)
            val cats = xtreamApi.getVodCategories(x.api, x.user, x.pass)
            val items = xtreamApi.getVodStreams(x.api, x.user, x.pass).mapNotNull { d ->
                val id = d.stream_id ?: return@mapNotNull null
                // A missing or blank extension, or the literal text "null", yields an empty
                // extension. For example, id 42 with "mkv" plays from base/movie/user/pass/42.mkv.
                val ext = d.container_extension?.takeIf { it.isNotBlank() && it != "null" } ?: ""
                Movie(id.toString(), d.name ?: "Film $id",
                    d.stream_icon?.takeIf { it.isNotBlank() }, null, null, null,
                    d.rating?.takeIf { it.isNotBlank() && it != "0" },
                    "${x.base}/movie/${x.user}/${x.pass}/$id.$ext") to d.category_id.orEmpty()
            }
            // Each movie travels paired with its category id so that group can sort it, and the
            // pairs are unwrapped afterwards.
            group(cats, items, { it.second }, ContentType.MOVIE)
                .map { s -> Section(s.category, s.items.map { it.first }) }
        } else m3u(creds).movies
    }.onSuccess { movieCache = it }

    /**
     * Returns null rather than failing for M3U logins, a missing info object, or any exception,
     * including a root that is not a JSON object.
     */
    override suspend fun getMovieDetails(movieId: String): MovieDetails? {
        val creds = getCredentials() ?: return null
        if (creds.type != "xtream") return null
        return try {
            val x = xcreds(creds)
            val root = xtreamApi.getVodInfo(x.api, x.user, x.pass, movieId)
            val info = root.asJsonObject.get("info")?.takeIf { it.isJsonObject }?.asJsonObject ?: return null
            MovieDetails(
                plot = str(info, "plot") ?: str(info, "description"),
                year = (str(info, "releasedate") ?: str(info, "releaseDate") ?: str(info, "year"))?.take(4),
                duration = str(info, "duration"),
                genre = str(info, "genre"))
        } catch (e: Exception) {
            null
        }
    }

    // --- Diziler ---
    override suspend fun getSeriesSections(): Result<List<Section<Series>>> = runCatching {
        seriesCache?.let { return@runCatching it }
        val creds = getCredentials() ?: throw IllegalStateException("Giriş bilgisi yok")
        // Series have no M3U path, so this throws and the caller receives a failed Result.
        if (creds.type != "xtream") throw IllegalStateException("Diziler yalnızca Xtream girişinde desteklenir")
        val x = xcreds(creds)
        val cats = xtreamApi.getSeriesCategories(x.api, x.user, x.pass)
        val items = xtreamApi.getSeries(x.api, x.user, x.pass).mapNotNull { d ->
            val id = d.series_id ?: return@mapNotNull null
            Series(id.toString(), d.name ?: "Dizi $id",
                d.cover?.takeIf { it.isNotBlank() }, d.plot) to d.category_id.orEmpty()
        }
        group(cats, items, { it.second }, ContentType.SERIES)
            .map { s -> Section(s.category, s.items.map { it.first }) }
    }.onSuccess { seriesCache = it }

    /**
     * Tries three layouts in turn: episodes as an object keyed by season, episodes as an array
     * indexed by season, and finally a seasons array with embedded episode lists. That last layout
     * is read only when the first two produced nothing.
     */
    override suspend fun getSeasons(seriesId: String): Result<List<Season>> = runCatching {
        val creds = getCredentials() ?: throw IllegalStateException("Giriş bilgisi yok")
        if (creds.type != "xtream") throw IllegalStateException("Diziler yalnızca Xtream girişinde desteklenir")
        val x = xcreds(creds)
        val root = xtreamApi.getSeriesInfo(x.api, x.user, x.pass, seriesId).asJsonObject
        val seasons = mutableListOf<Season>()

        val epsEl = root.get("episodes")
        if (epsEl != null && epsEl.isJsonObject) {
            epsEl.asJsonObject.entrySet().forEach { (sn, arrEl) ->
                when {
                    arrEl.isJsonArray ->
                        seasons += Season(sn.toIntOrNull() ?: (seasons.size + 1),
                            episodesOf(x, arrEl.asJsonArray))
                    arrEl.isJsonObject -> {
                        // Nesne biçimi: yalnızca nesne olan değerler bölüm sayılır
                        val arr = JsonArray()
                        arrEl.asJsonObject.entrySet().forEach { (_, v) ->
                            if (v.isJsonObject) arr.add(v)
                        }
                        if (arr.size() > 0)
                            seasons += Season(sn.toIntOrNull() ?: (seasons.size + 1),
                                episodesOf(x, arr))
                    }
                }
            }
        } else if (epsEl != null && epsEl.isJsonArray) {
            // "episodes" bir dizi ise her eleman sırasıyla bir sezon sayılır
            epsEl.asJsonArray.forEachIndexed { i, arrEl ->
                if (arrEl.isJsonArray) seasons += Season(i + 1, episodesOf(x, arrEl.asJsonArray))
                else if (arrEl.isJsonObject) {
                    // A bare episode object at an array position is wrapped so that it forms a
                    // one-episode season.
                    val single = JsonArray().apply { add(arrEl) }
                    seasons += Season(i + 1, episodesOf(x, single))
                }
            }
        }

        if (seasons.isEmpty()) {
            val arr = root.get("seasons")
            if (arr != null && arr.isJsonArray) arr.asJsonArray.forEachIndexed { i, sEl ->
                if (!sEl.isJsonObject) return@forEachIndexed
                val o = sEl.asJsonObject
                // Uses season_number, then season, then the 1-based position in the array.
                val sn = int(o, "season_number") ?: int(o, "season") ?: (i + 1)
                val eps = o.get("episodes")
                if (eps != null && eps.isJsonArray)
                    seasons += Season(sn, episodesOf(x, eps.asJsonArray))
            }
        }

        // Sorting compares numbers, so seasons keyed "10" and "2" come out as 2 and then 10. Empty
        // seasons are discarded before the check below.
        val out = seasons.filter { it.episodes.isNotEmpty() }.sortedBy { it.seasonNumber }
        if (out.isEmpty()) throw IllegalStateException("Bu dizi için bölüm bulunamadı")
        out
    }

    // Bölüm id'si çeşitli alanlarda gelir; bazen string, bazen sayı
    private fun episodeId(o: JsonObject): String? =
        str(o, "id") ?: str(o, "episode_id") ?: int(o, "id")?.toString()

    /**
     * Items that are not objects, or that have no id, are skipped. A missing episode number
     * becomes 0, and such episodes sort first. The extension is read from the top level first and
     * then from info, and the URL is base/series/user/pass/id.ext.
     */
    private fun episodesOf(x: XCreds, arr: JsonArray): List<Episode> =
        arr.mapNotNull { el ->
            if (!el.isJsonObject) return@mapNotNull null
            val o = el.asJsonObject
            val id = episodeId(o) ?: return@mapNotNull null
            val num = int(o, "episode_num") ?: int(o, "episode") ?: 0
            val ext = str(o, "container_extension")?.takeIf { it.isNotBlank() && it != "null" }
                ?: o.get("info")?.takeIf { it.isJsonObject }?.asJsonObject
                    ?.let { str(it, "container_extension") }
                    ?.takeIf { it.isNotBlank() && it != "null" }
                ?: ""
            val plot = o.get("info")?.takeIf { it.isJsonObject }?.asJsonObject?.let { str(it, "plot") }
                ?: str(o, "plot")
            // The title falls back to name and then to the episode number as text, for example "0"
            // for an unnumbered episode.
            Episode(id, str(o, "title") ?: str(o, "name") ?: "$num",
                num, "${x.base}/series/${x.user}/${x.pass}/$id.$ext", plot)
        }.sortedBy { it.episodeNumber }

    // --- Favoriler ---
    override suspend fun toggleFavorite(contentId: String, contentType: String) {
        val existing = favoriteDao.getById(contentId)
        if (existing == null) favoriteDao.insert(FavoriteEntity(contentId, contentType))
        else favoriteDao.delete(contentId)
        when (contentType) {
            "live" -> channelDao.updateFavorite(contentId, existing == null)
            "movie" -> movieDao.updateFavorite(contentId, existing == null)
        }
    }

    /**
     * Emits a new channel list each time the DAO's favorite query changes, mapping each row field
     * by field.
     */
    override fun getFavoriteChannels(): Flow<List<Channel>> =
        channelDao.getFavorites().map { list ->
            list.map { e ->
                Channel(e.id, e.name, e.streamUrl, e.logoUrl, e.categoryId, e.epgChannelId, e.isFavorite)
            }
        }

    override suspend fun isFavorite(contentId: String) = favoriteDao.getById(contentId) != null

    /**
     * A favorite appears only if its item is in a cache. For example, series favorites are omitted
     * until getSeriesSections has succeeded in this session, and any unknown content type is
     * dropped.
     */
    override suspend fun getFavoriteItems(): List<FavoriteItem> {
        val favs = favoriteDao.getAllOnce()
        if (favs.isEmpty()) return emptyList()
        val liveMap = liveCache?.flatMap { s -> s.items }?.associateBy { it.id }.orEmpty()
        val movieMap = movieCache?.flatMap { s -> s.items }?.associateBy { it.id }.orEmpty()
        val seriesMap = seriesCache?.flatMap { s -> s.items }?.associateBy { it.id }.orEmpty()
        return favs.mapNotNull { f ->
            when (f.contentType) {
                "live" -> liveMap[f.contentId]?.let { FavoriteItem(it.id, it.name, it.logoUrl, "live", it.streamUrl) }
                "movie" -> movieMap[f.contentId]?.let { FavoriteItem(it.id, it.title, it.posterUrl, "movie", it.streamUrl) }
                "series" -> seriesMap[f.contentId]?.let { FavoriteItem(it.id, it.title, it.posterUrl, "series", null) }
                else -> null
            }
        }
    }
}
