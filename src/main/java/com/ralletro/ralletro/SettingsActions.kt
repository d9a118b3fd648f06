/*
 * The settings screen's actions that reach beyond it: saving a picked picture as the custom theme
 * background, the update check from the About dialog, clearing the disk caches, turning the kids
 * lock off with the account password (checked by the server through a fresh sign-in), and choosing
 * the account's stream method.
 */
package com.ralletro.ralletro

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.ralletro.ralletro.UserApi.str
import com.ralletro.ralletro.network.LoginParams
import com.ralletro.ralletro.network.LoginRequest
import com.ralletro.ralletro.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Copies the picked picture to ThemeManager.customBgFile; false when it can't be read. */
fun saveBackgroundFile(ctx: Context, uri: Uri): Boolean = try {
    ctx.contentResolver.openInputStream(uri)?.use { input ->
        ThemeManager.customBgFile(ctx).outputStream().use { input.copyTo(it) }
        true
    } ?: false
} catch (e: Exception) {
    false
}

/** Asks the update feed; a newer version is offered for download and install. */
suspend fun checkForUpdates(activity: Activity) {
    val info = try {
        AppUpdater.check(activity, null)
    } catch (e: Exception) {
        Toast.makeText(activity, activity.getString(R.string.update_failed), Toast.LENGTH_LONG).show()
        return
    }
    if (info == null) {
        Toast.makeText(activity, activity.getString(R.string.splash_up_to_date), Toast.LENGTH_LONG).show()
        return
    }
    CustomDialog(activity).create()
        .setTitle(activity.getString(R.string.update_available, info.version))
        .setMessage(activity.getString(R.string.update_changes, info.changelog))
        .onPositive(activity.getString(R.string.update)) {
            (activity as LifecycleOwner).lifecycleScope.launch {
                try {
                    val apk = AppUpdater.download(activity, info) {}
                    if (AppUpdater.canInstall(activity)) AppUpdater.install(activity, apk)
                    else AppUpdater.requestInstallPermission(activity)
                } catch (e: Exception) {
                    Toast.makeText(activity, activity.getString(R.string.update_failed), Toast.LENGTH_LONG).show()
                }
            }
        }
        .onNegative(activity.getString(if (info.required) R.string.exit else R.string.later)) {
            if (info.required) activity.finishAffinity()
        }
        .build().show()
}

/** Empties Glide's disk cache and the app's cache folders (call off the main thread). */
fun clearDiskCache(ctx: Context) {
    Glide.get(ctx).clearDiskCache()
    listOfNotNull(ctx.cacheDir, ctx.externalCacheDir).forEach { dir ->
        dir.listFiles()?.forEach { it.deleteRecursively() }
    }
}

/**
 * The account password proves the parent: the account's name is read with getUserData and signed
 * in with that password; only an accepted sign-in turns the kids lock off.
 */
suspend fun disableKidsLock(activity: Activity, password: String) {
    val ok = try {
        val name = UserApi.call(activity, "getUserData").data?.str("name")
        name != null && withContext(Dispatchers.IO) {
            RetrofitClient.getApiService(activity)
                .login(LoginRequest(params = LoginParams(identifier = name, password = password)))
                .body()?.result?.success == true
        }
    } catch (e: Exception) {
        false
    }
    if (ok) KidsLock.forceDisable(activity)
    Toast.makeText(activity, activity.getString(if (ok) R.string.kids_disabled else R.string.login_invalid),
        Toast.LENGTH_LONG).show()
}

/** Stores the account's stream method ("proxy_host" or "stream_host"); true when the server took it. */
suspend fun selectStreamMethod(activity: Activity, code: String): Boolean {
    val r = UserApi.call(activity, "setStreamMethod", mapOf("method" to code))
    if (r.ok) StreamFallback.note(code)
    else Toast.makeText(activity, r.error ?: activity.getString(R.string.err_network), Toast.LENGTH_LONG).show()
    return r.ok
}
