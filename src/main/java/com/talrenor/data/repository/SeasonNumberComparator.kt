/*
 * Orders seasons by ascending season number, and equal numbers compare as zero.
 */
package com.talrenor.data.repository

import com.talrenor.domain.model.Season

private class SeasonNumberComparator : Comparator<Season> {
    override fun compare(a: Season, b: Season): Int =
        compareValues(a.seasonNumber, b.seasonNumber)
}
