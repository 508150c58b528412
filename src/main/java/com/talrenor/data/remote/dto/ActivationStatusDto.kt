package com.talrenor.data.remote.dto

/**
 * Answer of the activation server: [status] is "paired" (with [credentials]), "expired", or
 * anything else while the code is still waiting.
 */
data class ActivationStatusDto(
    val status: String?,
    val credentials: ActivationCredentialsDto?,
)

data class ActivationCredentialsDto(
    val type: String,
    val host: String?,
    val username: String?,
    val password: String?,
    val m3uUrl: String?,
    val epgUrl: String?,
)
