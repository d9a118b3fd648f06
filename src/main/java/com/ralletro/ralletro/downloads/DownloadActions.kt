/*
 * The download button of one stream option. bindButton draws the file's state from
 * DownloadRepository: a download arrow when the file is not stored, a progress ring while queued or
 * downloading, play when paused, a check when finished and replay when failed. onClick does what
 * the icon shows: it starts the download (asking first when it costs points), pauses a running
 * one, resumes a paused one, or opens the downloads screen for a finished one.
 */
package com.ralletro.ralletro.downloads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageButton
import android.widget.Toast

import com.ralletro.ralletro.CustomDialog
import com.ralletro.ralletro.DownloadsActivity
import com.ralletro.ralletro.R
import com.ralletro.ralletro.SessionManager
import com.ralletro.ralletro.StreamAdapter
import com.ralletro.ralletro.ThemeManager
import com.ralletro.ralletro.model.StreamOption

object DownloadActions {

    fun bindButton(button: ImageButton, fileId: String) {
        DownloadRepository.init(button.context)
        val d = DownloadRepository.get(fileId)
        when (d?.status) {
            DownloadItem.STATUS_QUEUED, DownloadItem.STATUS_DOWNLOADING ->
                button.setImageDrawable(DownloadProgressDrawable(ThemeManager.color(button.context, R.attr.appAccent)).apply {
                    percent = d.percent
                    indeterminate = d.status == DownloadItem.STATUS_QUEUED || d.bytesTotal <= 0
                })
            DownloadItem.STATUS_PAUSED -> button.setImageResource(R.drawable.ic_play)
            DownloadItem.STATUS_COMPLETED -> button.setImageResource(R.drawable.ic_checkmark)
            DownloadItem.STATUS_FAILED -> button.setImageResource(R.drawable.ic_replay)
            else -> button.setImageResource(R.drawable.ic_download)
        }
    }

    fun onClick(context: Context, option: StreamOption, postId: String) {
        DownloadRepository.init(context)
        val fileId = option.fileId.toString()
        when (DownloadRepository.get(fileId)?.status) {
            DownloadItem.STATUS_QUEUED, DownloadItem.STATUS_DOWNLOADING ->
                DownloadService.command(context, DownloadService.ACTION_PAUSE, fileId)
            DownloadItem.STATUS_PAUSED -> {
                DownloadRepository.update(fileId, true) {
                    it.status = DownloadItem.STATUS_QUEUED; it.error = null; it.link = null
                }
                DownloadService.start(context)
            }
            DownloadItem.STATUS_COMPLETED -> context.startActivity(Intent(context, DownloadsActivity::class.java))
            else -> startDownload(context, option, postId)
        }
    }

    /** Queues the file (again, after a failure) with its price as the most it may cost. */
    private fun startDownload(context: Context, option: StreamOption, postId: String) {
        val sm = SessionManager(context)
        if (sm.getUserId() == null || sm.getUserHashValue() == null) {
            Toast.makeText(context, context.getString(R.string.login_to_watch), Toast.LENGTH_SHORT).show()
            return
        }
        fun go() {
            DownloadRepository.enqueue(DownloadItem(
                fileId = option.fileId.toString(), postId = postId,
                quality = option.quality, lang = option.languageCode,
                maxPoints = option.downloadPoints
            ))
            DownloadService.start(context)
            Toast.makeText(context, context.getString(R.string.dl_added), Toast.LENGTH_SHORT).show()
        }
        if (option.downloadPoints > 0 && context is Activity) {
            CustomDialog(context).create()
                .setTitle(context.getString(R.string.confirm_points_title))
                .setMessage(context.getString(R.string.confirm_download_msg, StreamAdapter.fmtPts(option.downloadPoints)))
                .onPositive(context.getString(R.string.confirm_continue)) { go() }
                .onNegative(context.getString(R.string.cancel))
                .build()
                .show()
        } else go()
    }
}
