package com.talrenor.data.remote.dto

/** One movie from get_vod_streams. */
data class XtreamVodDto(
    val stream_id: Long?,
    val name: String?,
    val stream_icon: String?,
    val rating: String?,
    val container_extension: String?,
    val category_id: String?,
)
