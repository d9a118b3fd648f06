/*
 * Keeps every fileId ever queued for download as one string set in private shared preferences, so
 * a server "seen" flag on a file that was only downloaded is not taken for watching it. mark and
 * markAll add ids; contains checks for one.
 */
package com.ralletro.ralletro.downloads

import android.content.Context

object DlLogStore {
    private const val PREFS = "dl_log"
    private const val KEY = "ids"

    fun mark(context: Context, fileId: String) = markAll(context, listOf(fileId))

    @Synchronized
    fun markAll(context: Context, fileIds: List<String>) {
        val p = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val set = HashSet(p.getStringSet(KEY, emptySet()) ?: emptySet())
        if (set.addAll(fileIds)) p.edit().putStringSet(KEY, set).apply()
    }

    fun contains(context: Context, fileId: String): Boolean =
        (context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getStringSet(KEY, emptySet()) ?: emptySet()).contains(fileId)
}
