/*
 * Stores a bounded list of poster URLs in shared preferences as one newline-joined string and
 * reads it back as a list. Failures in either direction are swallowed, so callers never see an
 * exception.
 */
package com.ralletro.ralletro

import android.content.Context

/**
 * Persists up to [MAX] poster URLs for the splash screen.
 */
object SplashPosters {
    private const val PREFS = "splash_posters"
    private const val MAX = 18

    fun save(ctx: Context, urls: List<String>) {
        try {
            // Keeps only http-prefixed entries, drops duplicates in order and caps at 18.
            val clean = urls.filter { it.startsWith("http") }.distinct().take(MAX)
            // With fewer than six usable URLs the previously saved list is left untouched.
            if (clean.size < 6) return
            ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString("urls", clean.joinToString("\n"))
                .apply()
        } catch (_: Exception) {}
    }

    fun load(ctx: Context): List<String> {
        return try {
            ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString("urls", "")
                .orEmpty()
                .split("\n")
                .filter { it.isNotBlank() }
        } catch (_: Exception) {
            emptyList()
        }
    }
}
