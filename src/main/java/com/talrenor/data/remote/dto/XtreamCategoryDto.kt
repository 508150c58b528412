package com.talrenor.data.remote.dto

/** Field names follow the Xtream player_api.php JSON. */
data class XtreamCategoryDto(
    val category_id: String?,
    val category_name: String?,
)
