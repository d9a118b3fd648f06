/*
 * Starts the player (CustomPlayerActivity) for one file: streamed through getFileUrl, or the
 * downloaded file at localPath. Title and episode label are shown in the player's top bar.
 */
package com.ralletro.ralletro

import android.app.Activity
import android.content.Context
import android.content.Intent

object PlayerLauncher {
    const val EXTRA_FILE_ID = "file_id"
    const val EXTRA_POST_ID = "post_id"
    const val EXTRA_TITLE = "title"
    const val EXTRA_EPISODE = "episode"
    const val EXTRA_LOCAL_PATH = "local_path"

    fun start(context: Context, fileId: String, postId: String, title: String? = null,
              episode: String? = null, localPath: String? = null) {
        val intent = Intent(context, CustomPlayerActivity::class.java)
            .putExtra(EXTRA_FILE_ID, fileId)
            .putExtra(EXTRA_POST_ID, postId)
            .putExtra(EXTRA_TITLE, title)
            .putExtra(EXTRA_EPISODE, episode)
            .putExtra(EXTRA_LOCAL_PATH, localPath)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
