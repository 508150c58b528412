/*
 * Stores one master PIN and a set of locked ids in an encrypted preferences file. If the encrypted
 * file cannot be created, it uses a plain private file instead. All locked ids are kept as a
 * single string set under locked_ids. lock and unlock each read, copy, change and rewrite that
 * whole set, and toggleLock chooses between them based on the current state.
 */
package com.talrenor.util

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Kilitli kanal/kategoriler + tek master PIN.
 */
@Singleton
class LockManager @Inject constructor(
    @ApplicationContext context: Context,
) {
    /**
     * Preferences are opened eagerly in the constructor. The fallback file has a different name,
     * so values saved in one file are not seen from the other.
     */
    private val prefs: SharedPreferences = try {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        EncryptedSharedPreferences.create(
            context,
            "iptv_locks",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    } catch (_: Exception) {
        context.getSharedPreferences("iptv_locks_fallback", Context.MODE_PRIVATE)
    }

    /**
     * A blank stored PIN counts as no PIN.
     */
    fun hasPin(): Boolean = !prefs.getString(KEY_PIN, null).isNullOrBlank()

    /**
     * The PIN is trimmed, so " 1234 " is stored as "1234". verifyPin trims its input the same way,
     * so they still match.
     */
    fun setPin(pin: String) {
        prefs.edit().putString(KEY_PIN, pin.trim()).apply()
    }

    fun clearPin() {
        prefs.edit().remove(KEY_PIN).apply()
    }

    fun verifyPin(pin: String): Boolean {
        // With no saved PIN, every attempt fails.
        val saved = prefs.getString(KEY_PIN, null) ?: return false
        return saved == pin.trim()
    }

    /**
     * A null set is treated as not locked.
     */
    fun isLocked(id: String): Boolean =
        prefs.getStringSet(KEY_LOCKED, emptySet())?.contains(id) == true

    fun lock(id: String) {
        // The returned set is copied before it is changed, because SharedPreferences does not
        // allow changing the instance it returns.
        val set = (prefs.getStringSet(KEY_LOCKED, emptySet()) ?: mutableSetOf()).toMutableSet()
        set.add(id)
        prefs.edit().putStringSet(KEY_LOCKED, set).apply()
    }

    fun unlock(id: String) {
        val set = (prefs.getStringSet(KEY_LOCKED, emptySet()) ?: mutableSetOf()).toMutableSet()
        set.remove(id)
        prefs.edit().putStringSet(KEY_LOCKED, set).apply()
    }

    /**
     * Returns the new state: true means the id is now locked.
     */
    fun toggleLock(id: String): Boolean {
        return if (isLocked(id)) {
            unlock(id)
            false
        } else {
            lock(id)
            true
        }
    }

    companion object {
        private const val KEY_LOCKED = "locked_ids"
        private const val KEY_PIN = "master_pin"
    }
}
