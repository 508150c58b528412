/*
 * Gives the shared sections logic the repository's live channel sections, which load when the view
 * model is created.
 */
package com.talrenor.presentation.viewmodel

import com.talrenor.domain.model.Channel
import com.talrenor.domain.repository.ContentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class LiveTvViewModel @Inject constructor(
    repository: ContentRepository
) : SectionsViewModel<Channel>({ repository.getLiveSections() })
