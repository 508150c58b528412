package com.talrenor.data.remote.dto

/** One series from get_series. */
data class XtreamSeriesDto(
    val series_id: Long?,
    val name: String?,
    val cover: String?,
    val plot: String?,
    val category_id: String?,
)
