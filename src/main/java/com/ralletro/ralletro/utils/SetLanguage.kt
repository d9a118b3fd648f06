/*
 * Saves a language tag in private preferences and applies it app-wide through AppCompat;
 * initialize reapplies the saved tag, and storeLanguage only saves, so a lasting change needs both
 * storeLanguage and setLanguage.
 */
package com.ralletro.ralletro.utils

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat

object SetLanguage {
    private const val PREFS_NAME = "language_prefs"
    private const val KEY_LANGUAGE = "selected_language"

    fun initialize(context: Context) {
        val stored = getStoredLanguage(context)
        // A blank result means nothing was saved, so the current locale is left unchanged.
        if (stored.isNotBlank()) setLanguage(stored)
    }

    fun setLanguage(languageCode: String) {
        val locales = LocaleListCompat.forLanguageTags(languageCode)
        AppCompatDelegate.setApplicationLocales(locales)
    }

    fun storeLanguage(context: Context, languageCode: String) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putString(KEY_LANGUAGE, languageCode).apply()
    }

    fun getStoredLanguage(context: Context): String {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_LANGUAGE, "") ?: ""
    }
}
