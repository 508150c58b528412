/*
 * Gives the shared sections logic the repository's series sections, which load when the view model
 * is created.
 */
package com.talrenor.presentation.viewmodel

import com.talrenor.domain.model.Series
import com.talrenor.domain.repository.ContentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SeriesViewModel @Inject constructor(
    repository: ContentRepository
) : SectionsViewModel<Series>({ repository.getSeriesSections() })
