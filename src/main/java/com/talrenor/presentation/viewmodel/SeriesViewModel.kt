package com.talrenor.presentation.viewmodel

import com.talrenor.domain.model.Series
import com.talrenor.domain.repository.ContentRepository
import javax.inject.Inject

/**
 * Series sections. Loading starts at construction through the base class.
 */
class SeriesViewModel @Inject constructor(
    repository: ContentRepository
) : SectionsViewModel<Series>(({ repository.getSeriesSections() }))
