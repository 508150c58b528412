package com.talrenor.presentation.viewmodel

import com.talrenor.domain.model.Movie
import com.talrenor.domain.repository.ContentRepository

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** Film satırlarını kategorili yükler. */
@HiltViewModel
class VodViewModel @Inject constructor(
    repository: ContentRepository,
) : SectionsViewModel<Movie>({ repository.getMovieSections() })
