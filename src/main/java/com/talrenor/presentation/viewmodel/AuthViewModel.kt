/*
 * Drives the sign-in screen's state. A device that already has stored credentials goes straight to
 * Success. Otherwise it shows a device ID and a one-time code, then polls the remote activation
 * service until credentials arrive. Manual xtream and M3U sign-ins use the same repository login,
 * and every path reports through uiState.
 */
package com.talrenor.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talrenor.data.remote.api.RemoteActivationApi
import com.talrenor.domain.model.UserCredentials
import com.talrenor.domain.repository.ContentRepository
import com.talrenor.util.Constants
import com.talrenor.util.DeviceIdProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val remoteApi: RemoteActivationApi,
    private val contentRepository: ContentRepository,
    private val deviceIdProvider: DeviceIdProvider
) : ViewModel() {

    /**
     * Starts as Loading and stays so during pairing until the device ID and code are ready.
     */
    private val _uiState = MutableStateFlow<AuthUiState>(AuthUiState.Loading)
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    /**
     * Kept between polls: each status check sends the same pair, and only an expired status
     * replaces the code.
     */
    private var currentOtp = ""
    private var deviceId = ""

    /**
     * Runs at construction, so a stored sign-in skips the pairing screen and never starts polling.
     */
    init {
        if (contentRepository.hasCredentials()) {
            _uiState.value = AuthUiState.Success
        } else {
            startPairingFlow()
        }
    }

    private fun startPairingFlow() {
        viewModelScope.launch {
            deviceId = deviceIdProvider.getOrCreateDeviceId()
            currentOtp = deviceIdProvider.generateOtp()

            _uiState.value = AuthUiState.WaitingForPairing(
                deviceId = deviceId,
                otp = currentOtp
            )

            // The loop ends only on a successful login or when viewModelScope is cancelled. The
            // catch below also swallows a cancellation thrown inside checkStatus, so this isActive
            // check is what stops the loop then.
            while (isActive) {
                // The wait comes first, so the first status check happens one full interval after
                // the code is shown.
                delay(Constants.POLLING_INTERVAL_MS)
                try {
                    val resp = remoteApi.checkStatus(deviceId, currentOtp)
                    // Any status other than paired or expired changes nothing, and polling
                    // continues.
                    when (resp.status) {
                        "paired" -> {
                            val dto = resp.credentials
                            // A paired reply without credentials is ignored, and the next poll
                            // asks again.
                            if (dto != null) {
                                val creds = UserCredentials(
                                    type = dto.type,
                                    host = dto.host,
                                    username = dto.username,
                                    password = dto.password,
                                    m3uUrl = dto.m3uUrl,
                                    epgUrl = dto.epgUrl
                                )
                                val result = contentRepository.login(creds)
                                if (result.isSuccess) {
                                    _uiState.value = AuthUiState.Success
                                    break
                                }
                                // A refused sign-in is shown, and polling goes on for the
                                // credentials sent next.
                                _uiState.value = AuthUiState.Error(result.exceptionOrNull()?.message ?: "Giriş başarısız")
                            }
                        }
                        "expired" -> {
                            // Only the code is renewed: the device ID stays the same, and the
                            // screen shows the new code.
                            currentOtp = deviceIdProvider.generateOtp()
                            _uiState.value = AuthUiState.WaitingForPairing(deviceId, currentOtp)
                        }
                    }
                } catch (_: Exception) {
                    // ignore network errors, keep polling
                }
            }
        }
    }

    /**
     * Builds xtream credentials from the typed fields with no playlist URL and shows Loading while
     * the repository signs in. When the failure carries no message, the error text falls back to a
     * fixed one.
     */
    fun loginManually(
        host: String,
        username: String,
        password: String
    ) {
        viewModelScope.launch {
            _uiState.value = AuthUiState.Loading
            val creds = UserCredentials(
                type = "xtream",
                host = host,
                username = username,
                password = password,
                m3uUrl = null
            )
            val result = contentRepository.login(creds)
            _uiState.value = if (result.isSuccess) {
                AuthUiState.Success
            } else {
                AuthUiState.Error(result.exceptionOrNull()?.message ?: "Giriş başarısız")
            }
        }
    }

    /**
     * Same flow as loginManually, but with type m3u and only the playlist URL set.
     */
    fun loginWithM3u(m3uUrl: String) {
        viewModelScope.launch {
            _uiState.value = AuthUiState.Loading
            val creds = UserCredentials(
                type = "m3u",
                host = null,
                username = null,
                password = null,
                m3uUrl = m3uUrl
            )
            val result = contentRepository.login(creds)
            _uiState.value = if (result.isSuccess) {
                AuthUiState.Success
            } else {
                AuthUiState.Error(result.exceptionOrNull()?.message ?: "M3U yüklenemedi")
            }
        }
    }
}
