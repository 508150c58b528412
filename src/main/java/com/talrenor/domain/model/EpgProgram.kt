package com.talrenor.domain.model

/**
 * A single EPG programme entry with its [start] and [end] times.
 */
data class EpgProgram(
    val id: String,
    val title: String,
    val start: String,
    val end: String,
    val description: String?,
)
