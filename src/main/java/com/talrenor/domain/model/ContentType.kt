package com.talrenor.domain.model

/**
 * The three content types managed by this app.
 */
enum class ContentType { LIVE, MOVIE, SERIES }
