package com.talrenor.domain.model

/**
 * A generic wrapper pairing a [Category] with a flat list of items of type [T].
 */
data class Section<T>(
    val category: Category,
    val items: List<T>,
)
