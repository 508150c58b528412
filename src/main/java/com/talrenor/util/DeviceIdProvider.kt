/*
 * Keeps a lasting device identifier and the user's login credentials in an encrypted preferences
 * file named "secure_prefs", and creates random one-time codes. Credentials are stored across six
 * keys, and the cred_type key marks whether any exist. getCredentials returns null without that
 * key, hasCredentials checks only that key, and clearCredentials removes all six. The device id is
 * never cleared here, so it survives a logout.
 */
package com.talrenor.util

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import com.talrenor.domain.model.UserCredentials

import java.security.SecureRandom
import java.util.UUID

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.random.asKotlinRandom

/**
 * Cihaz kimliği ve credential yönetimi (şifreli SharedPreferences).
 */
@Singleton
class DeviceIdProvider @Inject constructor(
    private val context: Context,
) {
    /**
     * The master key and encrypted file are built on first access from any method. There is no
     * catch here, so a keystore error reaches whichever caller touched prefs first.
     */
    private val prefs: SharedPreferences by lazy {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        EncryptedSharedPreferences.create(
            context,
            "secure_prefs",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    /** Benzersiz cihaz kimliği — ilk açılışta üretilir, kalıcı */
    fun getOrCreateDeviceId(): String {
        var id = prefs.getString("device_id", null)
        // The first call creates a random UUID and saves it with apply. apply updates memory at
        // once and writes to disk in the background, so later calls return the same id.
        if (id == null) {
            id = UUID.randomUUID().toString()
            prefs.edit().putString("device_id", id).apply()
        }
        return id
    }

    /** Rastgele 6 karakterli alfanümerik OTP üret */
    fun generateOtp(): String {
        // The alphabet has 32 characters and leaves out I, O, 0 and 1. Six picks give 32^6 =
        // 1,073,741,824 possible codes.
        val chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        // SecureRandom is adapted to a Kotlin Random so that chars.random draws from it.
        val random = SecureRandom().asKotlinRandom()
        return (1..6).map { chars.random(random) }.joinToString("")
    }

    /**
     * All six fields are written in one editor and applied together.
     */
    fun saveCredentials(credentials: UserCredentials) {
        prefs.edit()
            .putString("cred_type", credentials.type)
            .putString("cred_host", credentials.host)
            .putString("cred_username", credentials.username)
            .putString("cred_password", credentials.password)
            .putString("cred_m3u", credentials.m3uUrl)
            .putString("cred_epg", credentials.epgUrl)
            .apply()
    }

    fun getCredentials(): UserCredentials? {
        // Without cred_type, the other credential keys are ignored and null is returned.
        val type = prefs.getString("cred_type", null) ?: return null
        return UserCredentials(
            type = type,
            host = prefs.getString("cred_host", null),
            username = prefs.getString("cred_username", null),
            password = prefs.getString("cred_password", null),
            m3uUrl = prefs.getString("cred_m3u", null),
            epgUrl = prefs.getString("cred_epg", null),
        )
    }

    fun hasCredentials(): Boolean = prefs.contains("cred_type")

    /**
     * Only the credential keys are removed; device_id is kept.
     */
    fun clearCredentials() {
        prefs.edit()
            .remove("cred_type")
            .remove("cred_host")
            .remove("cred_username")
            .remove("cred_password")
            .remove("cred_m3u")
            .remove("cred_epg")
            .apply()
    }
}
