/*
 * Stores the login session in the app's default SharedPreferences and reads it back. createSession
 * writes the login flag, user id, hash value and domain together and commits them synchronously,
 * while the single-value setters write with apply. Getters return stored values or defaults, and
 * logout wipes the default preferences along with a separate "profile_cache" file. Every write
 * goes through one editor created when the object is built.
 */
package com.ralletro.ralletro

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

class SessionManager(context: Context) {

    /**
     * Keeping only the application context means this object holds no reference to an Activity.
     */
    private val appContext: Context = context.applicationContext
    private val sharedPreferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(appContext)
    private val editor: SharedPreferences.Editor = sharedPreferences.edit()

    fun createSession(userHashValue: String, userId: Long?, successfulDomain: String) {
        editor.putBoolean(KEY_IS_LOGGED_IN, true)
        // A null user id is stored as -1.
        editor.putLong(KEY_USER_ID, userId ?: -1)
        editor.putString(KEY_USER_HASH_VALUE, userHashValue)
        editor.putString(KEY_SUCCESSFUL_DOMAIN, successfulDomain)
        editor.commit()
    }

    fun storeSuccessfulDomain(domain: String) {
        editor.putString(KEY_SUCCESSFUL_DOMAIN, domain)
        editor.apply()
    }

    fun storeUserHashValue(hashValue: String) {
        editor.putString(KEY_USER_HASH_VALUE, hashValue)
        editor.apply()
    }

    fun isLoggedIn(): Boolean {
        return sharedPreferences.getBoolean(KEY_IS_LOGGED_IN, false)
    }

    fun getUserHashValue(): String? {
        return sharedPreferences.getString(KEY_USER_HASH_VALUE, null)
    }

    fun getUserId(): Long? {
        // A missing id comes back as -1, not null.
        return sharedPreferences.getLong(KEY_USER_ID, -1)
    }

    /** Property forms of getUserId and getUserHashValue, under JVM names that don't clash. */
    val userId: Long? @JvmName("userIdValue") get() = getUserId()
    val userHashValue: String? @JvmName("userHashValueValue") get() = getUserHashValue()

    fun getSuccessfulDomain(): String? {
        return sharedPreferences.getString(KEY_SUCCESSFUL_DOMAIN, null)
    }

    fun logout() {
        // clear removes every key in the default preferences file, not only the four session keys.
        editor.clear()
        editor.apply()

        // Also clear any cached profile data
        try {
            val profileCache = appContext.getSharedPreferences("profile_cache", Context.MODE_PRIVATE)
            profileCache.edit().clear().apply()
        } catch (_: Exception) {
            // Ignore cache clearing errors
        }
    }

    companion object {
        const val KEY_USER_ID = "user_id"
        const val KEY_USER_HASH_VALUE = "user_hash_value"
        const val KEY_SUCCESSFUL_DOMAIN = "successful_domain"
        private const val KEY_IS_LOGGED_IN = "isLoggedIn"
    }
}
