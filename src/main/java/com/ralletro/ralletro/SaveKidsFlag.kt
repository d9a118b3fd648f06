/*
 * Sends the kids-allowed flag for a movie through UserApi, then shows a short toast:
 * kids_flag_saved when result.ok, otherwise avatar_failed.
 */
package com.ralletro.ralletro

import android.widget.Toast

internal suspend fun saveKidsFlag(activity: MovieDetailsActivity, movieId: String, allowed: Int) {
    val result = UserApi.call(activity, "setKidsFlag",
        mapOf("post_id" to movieId, "allowed" to allowed))
    val msgRes = if (result.ok) R.string.kids_flag_saved else R.string.avatar_failed
    Toast.makeText(activity, activity.getString(msgRes), Toast.LENGTH_SHORT).show()
}
