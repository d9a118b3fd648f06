/*
 * Saves a language tag in private preferences and applies it app-wide through the platform's
 * LocaleManager (on older platforms, as the process default locale);
 * initialize reapplies the saved tag, and storeLanguage only saves, so a lasting change needs both
 * storeLanguage and setLanguage.
 */
package com.ralletro.ralletro.utils

import android.app.LocaleManager
import android.content.Context
import android.os.Build
import android.os.LocaleList
import java.util.Locale

object SetLanguage {
    private const val PREFS_NAME = "language_prefs"
    private const val KEY_LANGUAGE = "selected_language"

    fun initialize(context: Context) {
        val stored = getStoredLanguage(context)
        // A blank result means nothing was saved, so the current locale is left unchanged.
        if (stored.isNotBlank()) setLanguage(context, stored)
    }

    fun setLanguage(context: Context, languageCode: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getSystemService(LocaleManager::class.java).applicationLocales =
                LocaleList.forLanguageTags(languageCode)
        } else {
            Locale.setDefault(Locale.forLanguageTag(languageCode))
        }
    }

    /** The app's own locale, or null when it follows the system. */
    fun currentLocale(context: Context): Locale? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getSystemService(LocaleManager::class.java).applicationLocales.get(0)
        } else {
            getStoredLanguage(context).takeIf { it.isNotBlank() }?.let { Locale.forLanguageTag(it) }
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
