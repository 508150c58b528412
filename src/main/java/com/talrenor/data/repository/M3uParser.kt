package com.talrenor.data.repository

import com.talrenor.domain.model.Category
import com.talrenor.domain.model.Channel
import com.talrenor.domain.model.ContentType
import com.talrenor.domain.model.Movie
import com.talrenor.domain.model.Section
import okio.BufferedSource

/**
 * Minimal M3U parser.
 *
 * Spec (EXTM3U): satırlar `#EXTINF:-1 tvg-id="..." tvg-logo="..." group-title="...",Kanal Adı` + ertesinde URL.
 * Bu parser sezon bilgisi ÇIKARMAZ; `/movie/` url path'i olanları filme, `/series/` olanları atlar,
 * geri kalan hepsini canlı TV listesine koyar.
 */
object M3uParser {

    /**
     * Returns the first quoted value for key, or null. The key is placed into the regex as-is.
     */
    private fun attr(line: String, key: String): String? =
        Regex("$key=\"([^\"]*)\"").find(line)?.groupValues?.get(1)

    /**
     * M3U içeriğini parse et. Büyük M3U'lar için **streaming** okur — tüm satırları `List<String>` olarak
     * toplamaz.
     */
    fun parse(source: BufferedSource): M3uContent {
        // LinkedHashMap keeps groups in first-seen order, and that order becomes the section
        // order.
        val live = LinkedHashMap<String, MutableList<Channel>>()
        val movies = LinkedHashMap<String, MutableList<Movie>>()

        // Holds the last #EXTINF until its URL line. A URL with no #EXTINF before it gets an empty
        // name and the group "Diğer".
        var pendingName = ""
        var pendingLogo: String? = null
        var pendingGroup = "Diğer"
        // Counts every URL line, including skipped series, so ids stay unique but can have gaps.
        // For example, live, series, movie gives c1 and m3.
        var lineNo = 0

        while (true) {
            val raw = source.readUtf8Line() ?: break // null = EOF; satır bazlı streaming
            val line = raw.trim()
            if (line.isEmpty()) continue
            if (line.startsWith("#EXTINF")) {
                // The name is the text after the first comma outside quoted attributes, so
                // `...group-title="A, B",Kanal 1, HD` gives "Kanal 1, HD".
                var quoted = false
                val comma = line.indexOfFirst { c -> if (c == '"') quoted = !quoted; c == ',' && !quoted }
                pendingName = if (comma >= 0) line.substring(comma + 1).trim() else ""
                if (pendingName.isBlank()) pendingName = attr(line, "tvg-name") ?: "Kanal"
                pendingLogo = attr(line, "tvg-logo")?.ifBlank { null }
                pendingGroup = attr(line, "group-title")?.ifBlank { null } ?: "Diğer"
            } else if (!line.startsWith("#")) {
                // Url satırı
                lineNo += 1
                // Type detection is a case-insensitive substring match anywhere in the URL.
                val lower = line.lowercase()

                // Dizi içerikleri M3U'dan alınmaz; atlanır.
                if (lower.contains("/series/")) {
                    // no-op
                } else if (lower.contains("/movie/")) {
                    movies.getOrPut(pendingGroup) { mutableListOf() }.add(
                        Movie(
                            id = "m$lineNo",
                            title = pendingName,
                            posterUrl = pendingLogo,
                            backdropUrl = null,
                            plot = null,
                            year = null,
                            rating = null,
                            streamUrl = line,
                        ),
                    )
                } else {
                    live.getOrPut(pendingGroup) { mutableListOf() }.add(
                        Channel(
                            id = "c$lineNo",
                            name = pendingName,
                            streamUrl = line,
                            logoUrl = pendingLogo,
                            categoryId = pendingGroup,
                        ),
                    )
                }

                // Resets even after a skipped series entry, so its metadata never carries over to
                // the next URL.
                pendingName = ""; pendingLogo = null; pendingGroup = "Diğer"
            }
        }

        return M3uContent(
            live = live.map { (cat, items) -> Section(category = Category(cat, cat, ContentType.LIVE), items = items) },
            movies = movies.map { (cat, items) -> Section(category = Category(cat, cat, ContentType.MOVIE), items = items) },
        )
    }
}
