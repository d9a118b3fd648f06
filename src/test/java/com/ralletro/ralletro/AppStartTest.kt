/*
 * The process start: App's one-time seeding marks every stored download in DlLogStore, once.
 */
package com.ralletro.ralletro

import android.content.Context
import com.ralletro.ralletro.downloads.DlLogStore
import com.ralletro.ralletro.downloads.DownloadItem
import com.ralletro.ralletro.downloads.DownloadRepository
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AppStartTest : StubTest() {
    override val backend = false

    @Test
    fun seedingMarksStoredDownloadsOnlyOnce() {
        val app = app as App
        // The download is stored in DownloadRepository before either preference file is cleared,
        // so after the clears only the seeding in onCreate can put 501 into dl_log.
        DownloadRepository.enqueue(DownloadItem(fileId = "501", postId = "7", status = "completed"))
        val log = app.getSharedPreferences("dl_log", Context.MODE_PRIVATE)
        log.edit().clear().commit()
        app.getSharedPreferences("dl_log_seed", Context.MODE_PRIVATE).edit().clear().commit()

        app.onCreate()
        assertTrue(DlLogStore.contains(app, "501"))

        // Only dl_log is cleared and dl_log_seed is left as is, so the second onCreate must not
        // mark 501 again.
        log.edit().clear().commit()
        app.onCreate()
        assertFalse(DlLogStore.contains(app, "501"))
    }
}
