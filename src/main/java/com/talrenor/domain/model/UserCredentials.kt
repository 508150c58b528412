/*
 * Holds login details: type is always set, the rest may be null, and epgUrl defaults to null.
 */
package com.talrenor.domain.model

data class UserCredentials(
    val type: String,
    val host: String?,
    val username: String?,
    val password: String?,
    val m3uUrl: String?,
    val epgUrl: String? = null
)
