package com.talrenor.domain.model

/**
 * One category of live, movie or series content; [id] is the server's category id (or the
 * playlist's group name).
 */
data class Category(
    val id: String,
    val name: String,
    val type: ContentType,
)
