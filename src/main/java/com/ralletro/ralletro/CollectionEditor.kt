/*
 * Shows a dialog for a collection's title, description and public flag, and sends the values to
 * the saveCollection call. Input values come back as a list in the order the inputs were added, so
 * index 0 is the title and 1 is the description. The request runs in the activity's
 * lifecycleScope. Its result either passes an id to onDone or picks a failure message for a toast.
 */
package com.ralletro.ralletro

import android.app.Activity
import android.widget.Toast

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.ralletro.ralletro.network.MyCollection

import kotlinx.coroutines.launch

/**
 * Editor for naming and saving a collection. Pass null to create a new
 * collection, or an existing one to edit it.
 */
object CollectionEditor {

    /**
     * Open the editor. On success Toasts and calls [onDone] with the collection id
     * (new or existing); on failure explains why.
     */
    fun showEditor(activity: Activity, collection: MyCollection?, onDone: (Int) -> Unit) {
        // New collections start public. The checkbox callback writes this captured var, and the
        // save lambda reads it later.
        var isPublic = collection?.let { it.`public` == 1 } ?: true

        CustomDialog(activity).create()
            .setTitle(activity.getString(
                if (collection == null) R.string.collection_new else R.string.collection_edit))
            .addInput(activity.getString(R.string.title_label),
                collection?.title?.replace("\\n", " ") ?: "")
            .addInput(activity.getString(R.string.description_label),
                collection?.description ?: "", isMultiLine = true)
            .addCheckableAction(
                text = activity.getString(R.string.make_public),
                isChecked = isPublic,
                onCheckedChange = { isPublic = it })
            .validate {
                // Returning a string rejects the input with that message, and null accepts it;
                // e.g. "  abc  " trims to 3 characters and is refused.
                if (it[0].trim().length < 5) activity.getString(R.string.collection_title_short) else null
            }
            .onPositive(activity.getString(R.string.save)) {
                (activity as? LifecycleOwner)?.lifecycleScope?.launch {
                    val params = HashMap<String, String>().apply {
                        put("title", it[0].trim())
                        put("description", it.getOrNull(1)?.trim() ?: "")
                        put("public", if (isPublic) "1" else "0")
                        // collection_id is sent only when editing, which tells the server to
                        // update rather than create.
                        collection?.let { c -> put("collection_id", c.id.toString()) }
                    }
                    val resp = UserApi.call(activity, "saveCollection", params)
                    // Uses the id in the response unless it is missing or JSON null, and then
                    // falls back to the edited collection's id. A new collection with no returned
                    // id therefore takes the failure path.
                    val newId = resp.data?.get("collection_id")?.takeUnless { je -> je.isJsonNull }?.asInt
                        ?: collection?.id
                    if (resp.ok && newId != null) {
                        Toast.makeText(activity, activity.getString(R.string.collection_saved), Toast.LENGTH_SHORT).show()
                        onDone(newId)
                    } else {
                        val msg = resp.error.orEmpty()
                        // Matching ignores case and the first hit wins, so a message containing
                        // both "max 50" and "full" maps to collection_limit_total.
                        val res = when {
                            msg.contains("max 50", true) -> R.string.collection_limit_total
                            msg.contains("full", true) -> R.string.collection_full
                            msg.contains("Too many", true) -> R.string.collection_limit
                            else -> R.string.collection_action_failed
                        }
                        Toast.makeText(activity, activity.getString(res), Toast.LENGTH_LONG).show()
                    }
                }
            }
            .onNegative(activity.getString(R.string.cancel))
            .build()
            .show()
    }
}
