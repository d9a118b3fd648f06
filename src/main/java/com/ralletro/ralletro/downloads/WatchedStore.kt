/*
 * Keeps watched fileIds as one string set in private shared preferences, where mark adds an id and
 * contains checks for one. migrate clears the set once, guarded by a stored boolean flag.
 */
package com.ralletro.ralletro.downloads

import android.content.Context

/**
 * Persists which files have been watched, by fileId.
 */
object WatchedStore {
    private const val PREFS = "watched_files"
    private const val KEY = "ids"

    @Synchronized
    fun mark(context: Context, fileId: String) {
        val p = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The set is copied because the one getStringSet returns must not be modified, and it is
        // written only when the id is new.
        val set = HashSet(p.getStringSet(KEY, emptySet()) ?: emptySet())
        if (set.add(fileId)) p.edit().putStringSet(KEY, set).apply()
    }

    /** One-time reset: clears the stored ids once and records that it ran. */
    @Synchronized
    fun migrate(context: Context) {
        val p = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (!p.getBoolean("clean_v184", false)) {
            // Removing the ids and setting the flag in one edit keeps the clear from ever
            // repeating.
            p.edit().remove(KEY).putBoolean("clean_v184", true).apply()
        }
    }

    fun contains(context: Context, fileId: String): Boolean =
        (context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getStringSet(KEY, emptySet()) ?: emptySet()).contains(fileId)
}
