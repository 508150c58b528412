package com.talrenor.presentation.viewmodel

/**
 * Loading state of a content screen; only [Success] carries data.
 */
sealed class UiState<out T> {
    data object Loading : UiState<Nothing>()
    data class Error(val message: String) : UiState<Nothing>()
    data class Success<T>(val data: T) : UiState<T>()
}
