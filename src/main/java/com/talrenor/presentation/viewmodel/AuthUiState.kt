/*
 * A sealed set of auth states, so a when over them must handle loading, success, pairing and
 * error.
 */
package com.talrenor.presentation.viewmodel

sealed class AuthUiState {
    data object Loading : AuthUiState()
    data object Success : AuthUiState()
    data class WaitingForPairing(val deviceId: String, val otp: String) : AuthUiState()
    data class Error(val message: String) : AuthUiState()
}
