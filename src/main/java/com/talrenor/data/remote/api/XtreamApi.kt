/*
 * Retrofit interface for the Xtream Codes player API. Every method is a GET to the absolute
 * address passed as @Url, so the Retrofit base URL has no effect here. The username and password
 * go out as query parameters on each call. Each method's action parameter has a default, so
 * callers normally leave it out and the method name alone picks the request. Gson maps list
 * replies to DTO lists; the account, movie-detail and series-detail replies stay as raw
 * JsonElement trees for the caller to read.
 */
package com.talrenor.data.remote.api

import com.google.gson.JsonElement
import com.talrenor.data.remote.dto.XtreamCategoryDto
import com.talrenor.data.remote.dto.XtreamSeriesDto
import com.talrenor.data.remote.dto.XtreamStreamDto
import com.talrenor.data.remote.dto.XtreamVodDto
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Xtream Codes API. [url] is the full player_api.php address of the signed-in server; each call
 * sends the user, the password and its `action`.
 */
interface XtreamApi {
    /**
     * Sends no action parameter, so the reply is whatever the server gives for the bare
     * credentials; it comes back untyped as a JsonElement.
     */
    @GET
    suspend fun getUserInfo(
        @Url url: String, @Query("username") username: String, @Query("password") password: String,
    ): JsonElement

    /**
     * A List return type makes Gson expect a JSON array, so a reply that is an object fails the
     * call rather than yielding an empty list.
     */
    @GET
    suspend fun getLiveCategories(
        @Url url: String, @Query("username") username: String, @Query("password") password: String,
        @Query("action") action: String = "get_live_categories",
    ): List<XtreamCategoryDto>

    @GET
    suspend fun getLiveStreams(
        @Url url: String, @Query("username") username: String, @Query("password") password: String,
        @Query("action") action: String = "get_live_streams",
    ): List<XtreamStreamDto>

    @GET
    suspend fun getVodCategories(
        @Url url: String, @Query("username") username: String, @Query("password") password: String,
        @Query("action") action: String = "get_vod_categories",
    ): List<XtreamCategoryDto>

    @GET
    suspend fun getVodStreams(
        @Url url: String, @Query("username") username: String, @Query("password") password: String,
        @Query("action") action: String = "get_vod_streams",
    ): List<XtreamVodDto>

    /**
     * vod_id picks the movie; the reply is left as a JsonElement and parsing it is up to the
     * caller.
     */
    @GET
    suspend fun getVodInfo(
        @Url url: String, @Query("username") username: String, @Query("password") password: String,
        @Query("vod_id") vodId: String, @Query("action") action: String = "get_vod_info",
    ): JsonElement

    @GET
    suspend fun getSeriesCategories(
        @Url url: String, @Query("username") username: String, @Query("password") password: String,
        @Query("action") action: String = "get_series_categories",
    ): List<XtreamCategoryDto>

    @GET
    suspend fun getSeries(
        @Url url: String, @Query("username") username: String, @Query("password") password: String,
        @Query("action") action: String = "get_series",
    ): List<XtreamSeriesDto>

    /**
     * series_id picks the series; as with getVodInfo, the reply comes back untyped.
     */
    @GET
    suspend fun getSeriesInfo(
        @Url url: String, @Query("username") username: String, @Query("password") password: String,
        @Query("series_id") seriesId: String, @Query("action") action: String = "get_series_info",
    ): JsonElement
}
