/*
 * Declares the content operations: stored credentials and login, sectioned live, movie and series
 * lists, movie details, seasons and favorites.
 */
package com.talrenor.domain.repository

import com.talrenor.domain.model.Channel
import com.talrenor.domain.model.Movie
import com.talrenor.domain.model.MovieDetails
import com.talrenor.domain.model.Season
import com.talrenor.domain.model.Section
import com.talrenor.domain.model.Series
import com.talrenor.domain.model.UserCredentials
import kotlinx.coroutines.flow.Flow

interface ContentRepository {
    fun getCredentials(): UserCredentials?
    fun hasCredentials(): Boolean
    /**
     * Success or failure comes back as a Result with no payload.
     */
    suspend fun login(credentials: UserCredentials): Result<Unit>

    // Each list is a section
    suspend fun getLiveSections(): Result<List<Section<Channel>>>
    suspend fun getMovieSections(): Result<List<Section<Movie>>>
    /**
     * Each kind of content is grouped into sections, and any failure is carried in the Result.
     */
    suspend fun getSeriesSections(): Result<List<Section<Series>>>

    /**
     * Returns MovieDetails directly rather than a Result; null when the details can't be had.
     */
    suspend fun getMovieDetails(movieId: String): MovieDetails?
    suspend fun getSeasons(seriesId: String): Result<List<Season>>

    /**
     * contentType is a plain String, the same form as FavoriteItem.contentType.
     */
    suspend fun toggleFavorite(contentId: String, contentType: String)
    /**
     * Unlike the other favorite reads, this returns a Flow, so collectors can receive new lists
     * over time.
     */
    fun getFavoriteChannels(): Flow<List<Channel>>
    suspend fun isFavorite(contentId: String): Boolean
    /**
     * Returns a single list of favorites of any content type.
     */
    suspend fun getFavoriteItems(): List<FavoriteItem>

    suspend fun clearCredentials()
}
