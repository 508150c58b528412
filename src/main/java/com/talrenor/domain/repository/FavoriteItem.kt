/*
 * Holds one favorite entry of any contentType; streamUrl defaults to null.
 */
package com.talrenor.domain.repository

data class FavoriteItem(
    val id: String,
    val title: String,
    val posterUrl: String?,
    val contentType: String,
    val streamUrl: String? = null
)
