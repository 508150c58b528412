/*
 * Retrofit interface that polls the pairing server with this device's id and its shown code, and
 * reads back an ActivationStatusDto.
 */
package com.talrenor.data.remote.api

import com.talrenor.data.remote.dto.ActivationStatusDto
import retrofit2.http.GET
import retrofit2.http.Query

/** Eşleştirme sunucusu (Constants.BASE_REMOTE_URL). */
interface RemoteActivationApi {
    /**
     * The relative path resolves against the base URL of the Retrofit instance built in AppModule.
     */
    @GET("api/status.php")
    suspend fun checkStatus(
        @Query("device_id") deviceId: String,
        @Query("code") otp: String,
    ): ActivationStatusDto
}
