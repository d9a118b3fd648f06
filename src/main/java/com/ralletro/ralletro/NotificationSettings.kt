/*
 * Result notifications of downloads on a channel of their own: one per finished or failed file,
 * one per pack batch. Each kind (done, failed) can be switched off in the dialog show opens from
 * the settings screen; the switches live in private shared preferences, on by default.
 */
package com.ralletro.ralletro

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat

object NotificationSettings {
    private const val PREFS = "notif_prefs"
    private const val CHANNEL = "download_results"
    const val KIND_DONE = "download_done"
    const val KIND_FAILED = "download_failed"
    val KINDS = listOf(KIND_DONE, KIND_FAILED)

    fun isEnabled(ctx: Context, kind: String): Boolean =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(kind, true)

    fun setEnabled(ctx: Context, kind: String, on: Boolean) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(kind, on).apply()
    }

    /** The settings dialog: one switch per kind. */
    fun show(activity: android.app.Activity) {
        CustomDialog(activity).create()
            .setTitle(activity.getString(R.string.notification_settings))
            .setCancelable(true)
            .addCheckableAction(activity.getString(R.string.notif_dl_done), isEnabled(activity, KIND_DONE)) {
                setEnabled(activity, KIND_DONE, it)
            }
            .addCheckableAction(activity.getString(R.string.notif_dl_failed), isEnabled(activity, KIND_FAILED)) {
                setEnabled(activity, KIND_FAILED, it)
            }
            .onNegative(activity.getString(R.string.close)).build().show()
    }

    /** One file finished (ok) or failed; the id keeps one notification per file. */
    fun notifyResult(ctx: Context, fileId: String, title: String, ok: Boolean) {
        post(ctx, if (ok) KIND_DONE else KIND_FAILED, "file:$fileId".hashCode(),
            ctx.getString(if (ok) R.string.notif_dl_done else R.string.notif_dl_failed), title)
    }

    /** A pack's files ended: counts both ways; it is a failure notice when any failed. */
    fun notifyBatch(ctx: Context, packTitle: String, ok: Int, failed: Int) {
        post(ctx, if (failed > 0) KIND_FAILED else KIND_DONE, "pack:$packTitle".hashCode(),
            packTitle, ctx.getString(R.string.notif_batch_text, ok, failed))
    }

    private fun post(ctx: Context, kind: String, id: Int, title: String, text: String) {
        if (!isEnabled(ctx, kind)) return
        val mgr = ctx.getSystemService(NotificationManager::class.java) ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mgr.getNotificationChannel(CHANNEL) == null) {
            mgr.createNotificationChannel(NotificationChannel(CHANNEL,
                ctx.getString(R.string.notif_channel_results), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val open = PendingIntent.getActivity(ctx, 0, Intent(ctx, DownloadsActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val n = NotificationCompat.Builder(ctx, CHANNEL)
            .setSmallIcon(R.drawable.ic_download)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(open)
            .build()
        mgr.notify(id, n)
    }
}
