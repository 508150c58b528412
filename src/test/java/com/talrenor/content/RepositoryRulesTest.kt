/*
 * Checks content repository rules without any screen: how seasons and episodes are read from
 * several shapes of series info, and how favourites are stored and named. setUp takes the
 * repository from a freshly launched activity and logs in. serveSeries points the stub server at a
 * temp copy of the catalogue with new episode data, and tearDown points it back at the stock file,
 * so later tests are not affected.
 */
package com.talrenor.content

import com.google.gson.JsonParser
import com.talrenor.AppHost
import com.talrenor.domain.model.UserCredentials
import com.talrenor.domain.repository.ContentRepository
import com.talrenor.stubs.StubServer
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoryRulesTest {

    /**
     * Taken when the test object is made, so tearDown can restore it after serveSeries points the
     * server elsewhere.
     */
    private val catalog = StubServer.catalogFile
    private lateinit var repo: ContentRepository

    @Before
    fun setUp() = runBlocking {
        AppHost.prepare()
        repo = AppHost.launch().get().contentRepository
        // Login must succeed before getSeasons and the favourite calls can reach the server.
        assertTrue(repo.login(UserCredentials("xtream", "iptv.example", "demo", "demo123", null)).isSuccess)
    }

    @After
    fun tearDown() {
        StubServer.catalogFile = catalog
    }

    /** Serves the catalogue with series 5001's episode data replaced by [shape]. */
    private fun serveSeries(shape: String) {
        val c = JsonParser.parseString(catalog.readText()).asJsonObject
        val series = c.getAsJsonArray("series")[0].asJsonObject
        // The stock episodes key is dropped first, so a shape without that key leaves none of the
        // old data behind.
        series.remove("episodes")
        JsonParser.parseString(shape).asJsonObject.entrySet().forEach { (k, v) -> series.add(k, v) }
        // The temp file is deleted when the JVM exits.
        StubServer.catalogFile = File.createTempFile("catalog", ".json").apply { deleteOnExit(); writeText(c.toString()) }
    }

    private fun seasons() = runBlocking { repo.getSeasons("5001") }

    @Test
    fun seasonsAreReadFromEachShapeOfGetSeriesInfo() {
        // Seasons keyed by number, episodes as an object of objects; other values are not episodes.
        serveSeries("""{"episodes": {"2": {"a": {"id": 9, "episode_num": "2"}, "b": {"episode_id": "8", "episode_num": 1}, "c": "x"},
                                      "1": {"a": {"id": "7", "episode_num": 1, "container_extension": "ts"}}}}""")
        val keyed = seasons().getOrThrow()
        // Season keys 2 and 1 come back sorted as 1 and 2.
        assertEquals(listOf(1, 2), keyed.map { it.seasonNumber })
        // Episodes are sorted by episode_num whatever its JSON type: b (number 1, id from
        // episode_id) comes before a (number "2", numeric id 9), and c is skipped since it is not
        // an object.
        assertEquals(listOf("8", "9"), keyed[1].episodes.map { it.id })
        // A container_extension at the episode's top level gives the .ts address for id 7.
        assertEquals("http://iptv.example/series/demo/demo123/7.ts", keyed[0].episodes[0].streamUrl)

        // Episodes as an array: each element is the next season, a lone object a season of one.
        serveSeries("""{"episodes": [[{"id": "1", "episode_num": 1, "info": {"container_extension": "mkv"}}], {"id": "2", "episode_num": 1}]}""")
        val listed = seasons().getOrThrow()
        // Array position gives the season number: the nested array is season 1 and the lone object
        // season 2.
        assertEquals(listOf(1 to listOf("1"), 2 to listOf("2")), listed.map { s -> s.seasonNumber to s.episodes.map { it.id } })
        // The extension may also sit inside info.
        assertEquals("http://iptv.example/series/demo/demo123/1.mkv", listed[0].episodes[0].streamUrl)

        // No episodes map: the seasons list carries them, numbered by season_number.
        serveSeries("""{"episodes": {}, "seasons": [{"season_number": 3, "episodes": [{"id": "5", "episode_num": 4}]}]}""")
        // season_number from the seasons list is used as given, 3, not the list position.
        assertEquals(listOf(3), seasons().getOrThrow().map { it.seasonNumber })

        serveSeries("""{"episodes": {"1": [{"title": "no id"}]}}""")
        // An episode with no id is dropped, and with none left the result is a failure carrying
        // this message rather than an empty list.
        assertEquals("Bu dizi için bölüm bulunamadı", seasons().exceptionOrNull()?.message)
    }

    @Test
    fun favoriteToggleStoresAndRemovesAndListsOnlyLoadedItems() = runBlocking {
        repo.toggleFavorite("101", "live")
        repo.toggleFavorite("5001", "series")
        // The id is stored at once, before any section holding it has been loaded.
        assertTrue(repo.isFavorite("101"))
        // Items are named from the loaded sections only.
        assertEquals(emptyList<String>(), repo.getFavoriteItems().map { it.title })
        repo.getLiveSections(); repo.getSeriesSections()
        // Once both sections are loaded, each stored id resolves to its title and content type.
        assertEquals(setOf("TRT 1" to "live", "Ezel" to "series"), repo.getFavoriteItems().map { it.title to it.contentType }.toSet())

        repo.toggleFavorite("101", "live")
        assertFalse(repo.isFavorite("101"))
        // A second toggle removes the channel while the series stays.
        assertEquals(listOf("Ezel"), repo.getFavoriteItems().map { it.title })
    }
}
