/*
 * Extra movie details: plot, year, duration and genre, each nullable.
 */
package com.talrenor.domain.model

data class MovieDetails(
    val plot: String?,
    val year: String?,
    val duration: String?,
    val genre: String?,
)
