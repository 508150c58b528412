package com.talrenor.data.remote.dto

/** One live channel from get_live_streams. */
data class XtreamStreamDto(
    val stream_id: Long?,
    val name: String?,
    val stream_icon: String?,
    val epg_channel_id: String?,
    val category_id: String?,
)
