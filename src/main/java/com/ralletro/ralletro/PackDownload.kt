/*
 * Starts a title-pack download. showSheet finds the hosting activity, builds one download option
 * whose label depends on the scope, and shows it in a bottom sheet. Choosing that option calls
 * showDialog, which opens the pack dialog only for a logged-in session. The remaining helpers turn
 * language and quality keys into display labels.
 */
package com.ralletro.ralletro

import android.content.Context
import android.content.ContextWrapper
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

/**
 * Titulų paketo atsisiuntimo srautas: pasirinkimo sheet'o atidarymas ir
 * paketo dialogas.
 */
object PackDownload {
    // Paketo tipas (scope).
    const val SCOPE_SEASON = "season"
    const val SCOPE_COLLECTION = "collection"
    const val SCOPE_FRANCHISE = "franchise"
    const val SCOPE_TAG = "tag"

    /**
     * Unwraps ContextWrapper layers until an AppCompatActivity is found. Returns null when the
     * chain ends in a context that is not a wrapper.
     */
    fun activityOf(context: Context): AppCompatActivity? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is AppCompatActivity) return c
            c = c.baseContext
        }
        return null
    }

    /** Atidaro pasirinkimo sheet'ą. */
    fun showSheet(context: Context, scope: String, refId: Int, title: String) {
        // Without an activity there is no fragment manager, so nothing is shown and no error is
        // raised.
        val activity = activityOf(context) ?: return
        val labelRes = when (scope) {
            SCOPE_SEASON -> R.string.pack_dl_season
            SCOPE_FRANCHISE -> R.string.pack_dl_franchise
            else -> R.string.pack_dl_collection   // SCOPE_COLLECTION ir SCOPE_TAG
        }
        val sheet = MovieOptionsBottomSheet.newInstance()
        val tint = ThemeManager.color(activity, R.attr.appSheetText)
        // The action captures the resolved activity, not the original context, so showDialog
        // always receives an AppCompatActivity.
        val opt = OptionItem(
            id = "pack_download",
            iconResId = R.drawable.ic_download,
            iconTint = tint,
            text = activity.getString(labelRes),
            textColor = tint,
            action = { showDialog(activity, scope, refId, title) },
        )
        sheet.setOptions(listOf(opt))
        sheet.show(activity.supportFragmentManager, "MovieOptionsBottomSheet")
    }

    /** Iškart atidaro paketo atsisiuntimo dialogą; neprisijungusiam rodo pranešimą. */
    fun showDialog(activity: AppCompatActivity, scope: String, refId: Int, title: String) {
        val session = SessionManager(activity)
        // Both the user id and the hash must be present. If either is missing, a toast replaces
        // the dialog.
        if (session.userId == null || session.userHashValue == null) {
            Toast.makeText(activity, activity.getString(R.string.login_to_watch), Toast.LENGTH_SHORT).show()
            return
        }
        PackDialog(activity, scope, refId, title).show()
    }

    // --- įvardijimai ---
    fun langLabel(key: String) = when (key) {
        "lt_pro" -> "LT PRO"; "lt_meg" -> "LT MEG"; "en" -> "EN"; "ru" -> "RU"
        "ltsub" -> "LT SUB"; "ensub" -> "EN SUB"; "rusub" -> "RU SUB"
        else -> key.uppercase()
    }
    /**
     * For example, "fhd" becomes "FHD".
     */
    fun qualityLabel(key: String) = key.uppercase()

    /** „lt_" variantai suvedami į bazinę kalbą „lt". */
    fun baseLang(key: String) = if (key.startsWith("lt_")) "lt" else key

    fun fmtPts(v: Double) = StreamAdapter.fmtPts(v)
}
