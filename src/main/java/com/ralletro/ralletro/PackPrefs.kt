/*
 * Stores the language and quality filters for pack downloads as comma-joined strings in private
 * shared preferences. Reads fall back to the defaults only when a key was never saved. Otherwise
 * unknown entries and duplicates are dropped, so "hd,xx,hd" reads back as [hd].
 */
package com.ralletro.ralletro

import android.content.Context

/**
 * Kalbos/kokybės filtrų preferencijos paketų atsisiuntimams.
 *  - pagal nutylėjimą [lt_pro, lt_meg, ltsub, en];
 *  - išsaugotos reikšmės, kurių nėra leidžiamame sąraše, atmetamos.
 */
object PackPrefs {
    private const val PREFS = "pack_prefs"

    val LANGS = listOf("lt_pro", "lt_meg", "ltsub", "en", "ensub", "ru", "rusub")
    val QUALS = listOf("sd", "hd", "fhd")
    private val DEFAULT_LANGS = listOf("lt_pro", "lt_meg", "ltsub", "en")
    private val DEFAULT_QUALS = listOf("sd", "hd", "fhd")

    private fun read(ctx: Context, key: String, def: List<String>, allowed: List<String>): List<String> {
        val raw = ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(key, null) ?: return def
        // An empty saved string splits to [""], and that entry is filtered out. As a result, saved
        // empty lists read back as empty, not as the defaults.
        return raw.split(",").filter { it in allowed }.distinct()
    }

    fun langs(ctx: Context) = read(ctx, "langs", DEFAULT_LANGS, LANGS)
    fun quals(ctx: Context) = read(ctx, "quals", DEFAULT_QUALS, QUALS)

    fun save(ctx: Context, langs: List<String>, quals: List<String>) {
        ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("langs", langs.joinToString(",")).putString("quals", quals.joinToString(",")).apply()
    }
}
