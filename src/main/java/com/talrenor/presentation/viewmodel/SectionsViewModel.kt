/*
 * Loads a list of sections through the loader a subclass passes in and publishes Loading, then
 * Success or Error, on state. Loading starts once at construction, and load can be called again to
 * retry; a failure with no message gets a fixed fallback text.
 */
package com.talrenor.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talrenor.domain.model.Section
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Common base for content screens: runs the given loader and exposes the
 * resulting list of sections as UI state.
 */
abstract class SectionsViewModel<T>(
    private val loader: suspend () -> Result<List<Section<T>>>
) : ViewModel() {

    private val _state = MutableStateFlow<UiState<List<Section<T>>>>(UiState.Loading)
    val state: StateFlow<UiState<List<Section<T>>>> = _state.asStateFlow()

    init {
        load()
    }

    /**
     * Each call launches a separate load, and when calls overlap, whichever finishes last sets the
     * final state.
     */
    fun load() {
        viewModelScope.launch {
            _state.value = UiState.Loading
            loader().fold(
                onSuccess = { _state.value = UiState.Success(it) },
                onFailure = { _state.value = UiState.Error(it.message ?: "Yüklenemedi") }
            )
        }
    }
}
