/*
 * Checks M3uParser on a small playlist that mixes live, series and movie entries, some with a
 * missing name, logo or #EXTINF line.
 */
package com.talrenor.auth

import com.talrenor.data.repository.M3uParser
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class M3uParserTest {

    @Test
    fun groupsInFirstSeenOrderMoviesByPathAndSkipsSeries() {
        val playlist = """
            #EXTM3U
            #EXTINF:-1 tvg-logo="http://l/ntv.png" group-title="Haber",NTV
            http://h/live/u/p/1.ts
            #EXTINF:-1 group-title="Dizi",Ezel S01E01
            http://h/series/u/p/2.mp4
            #EXTINF:-1 tvg-name="Yedek" group-title="Film",
            http://h/MOVIE/u/p/3.mkv
            http://h/live/u/p/4.ts
            #EXTINF:-1 tvg-logo="" group-title="Haber",TRT Haber
            http://h/live/u/p/5.ts
        """.trimIndent()
        val content = M3uParser.parse(Buffer().writeUtf8(playlist))

        // Live groups keep first-seen order; the URL with no #EXTINF line before it goes into a
        // group named Diğer.
        assertEquals(listOf("Haber", "Diğer"), content.live.map { it.category.name })
        // Each id is a prefix plus the number in the stream's file name, e.g. 1.ts gives c1 and
        // 3.mkv gives m3.
        assertEquals(listOf("c1" to "NTV", "c5" to "TRT Haber"), content.live[0].items.map { it.id to it.name })
        assertEquals("http://l/ntv.png", content.live[0].items[0].logoUrl)
        // An empty tvg-logo becomes null, not an empty string.
        assertNull(content.live[0].items[1].logoUrl)
        assertEquals(listOf("c4" to ""), content.live[1].items.map { it.id to it.name })

        assertEquals(listOf("Film"), content.movies.map { it.category.name })
        // With nothing after the comma, tvg-name supplies the title; the upper-case /MOVIE/ path
        // still counts as a movie, and the /series/ entry is in neither list.
        assertEquals(listOf("m3" to "Yedek"), content.movies[0].items.map { it.id to it.title })
    }
}
