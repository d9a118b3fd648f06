/*
 * Runs process-wide setup once per app start in a fixed order and ends by flushing pending
 * diagnostics.
 */
package com.ralletro.ralletro

import android.app.Application

import com.ralletro.ralletro.downloads.DlLogStore
import com.ralletro.ralletro.downloads.DownloadRepository
import com.ralletro.ralletro.downloads.WatchedStore
import com.ralletro.ralletro.utils.SetLanguage

class App : Application() {
    override fun onCreate() {
        super.onCreate()

        SetLanguage.initialize(this)

        Diagnostics.install(this)
        NetworkWatcher.start(this)

        WatchedStore.migrate(this)

        // One-time marking of all existing downloads in the log store
        try {
            val sp = getSharedPreferences("dl_log_seed", MODE_PRIVATE)
            if (!sp.getBoolean("v184", false)) {
                DownloadRepository.init(this)
                for (item in DownloadRepository.all()) DlLogStore.mark(this, item.fileId)
                // The flag is written only after every download is marked. An exception anywhere
                // above leaves it false, so the seeding is retried on the next start.
                sp.edit().putBoolean("v184", true).apply()
            }
        } catch (_: Exception) {}

        Diagnostics.flushPending(this)
    }
}
