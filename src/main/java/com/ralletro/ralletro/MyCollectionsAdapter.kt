/*
 * Shows the user's collections as cards in a RecyclerView list and handles what the user can do
 * with each card. The adapter keeps the current list, and each view holder fills one card from a
 * MyCollection: counts, created date, a percentage of entries seen, and theme colours. A tap opens
 * MovieListActivity and a long press opens the pack download sheet. The gear button opens an
 * options dialog whose actions either reuse the card's tap, open the editor (which reports back
 * through onChanged), or delete or unfollow the collection through UserApi and then drop it from
 * the list.
 */
package com.ralletro.ralletro

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.ralletro.ralletro.network.MyCollection

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * collections is reassigned rather than mutated: updateData swaps in a new list, and a successful
 * delete or unfollow replaces it with a filtered copy.
 */
class MyCollectionsAdapter(
    val context: Context,
    var collections: List<MyCollection>
) : RecyclerView.Adapter<MyCollectionsAdapter.MyCollectionViewHolder>() {

    /**
     * Called when the collection editor finishes, because the adapter does not reload the list
     * itself; the owner must supply the refreshed list, for example through updateData.
     */
    var onChanged: (() -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyCollectionViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_user_collection_card, parent, false)
        return MyCollectionViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyCollectionViewHolder, position: Int) {
        holder.bind(collections[position])
    }

    override fun getItemCount(): Int = collections.size

    /**
     * Replaces the whole list and redraws every row, so items are not diffed and scroll animations
     * for single items are lost.
     */
    fun updateData(newCollections: List<MyCollection>) {
        collections = newCollections
        notifyDataSetChanged()
    }

    /**
     * Declared inner so it can reach the adapter's context, collections and notifyDataSetChanged,
     * which the delete flow uses.
     */
    inner class MyCollectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cardView: CardView = itemView.findViewById(R.id.userCollectionCardView)
        private val tvEntries: TextView = itemView.findViewById(R.id.tvEntries)
        private val tvViewed: TextView = itemView.findViewById(R.id.tvViewed)
        private val tvCreatedDate: TextView = itemView.findViewById(R.id.tvCreatedDate)
        private val tvFollowers: TextView = itemView.findViewById(R.id.tvFollowers)
        private val tvCollectionName: TextView = itemView.findViewById(R.id.tvCollectionName)
        private val collectionProgress: ProgressBar = itemView.findViewById(R.id.collectionProgress)
        private val collectionProgressText: TextView = itemView.findViewById(R.id.collectionProgressText)
        private val btnSettings: ImageButton = itemView.findViewById(R.id.btnCollectionSettings)

        /**
         * Runs again each time a recycled view shows another collection, so every text and
         * listener is reassigned here and none keeps a previous card's collection.
         */
        fun bind(collection: MyCollection) {
            // Populate data
            tvEntries.text = context.getString(R.string.collection_card_entries, collection.data_count)
            tvViewed.text = context.getString(R.string.collection_card_viewed, collection.data_seen)
            tvCreatedDate.text = context.getString(R.string.collection_card_created, formatDate(collection.date))
            tvFollowers.text = context.getString(R.string.collection_card_followers, collection.followers)
            // Replaces the two-character sequence backslash and n with a space; the click intent
            // and the download sheet apply the same substitution.
            tvCollectionName.text = collection.title.replace("\\n", " ")

            // Calculate and set progress
            val progressPercentage = if (collection.data_count > 0) {
                ((collection.data_seen.toFloat() / collection.data_count.toFloat()) * 100).toInt()
            } else {
                0
            }
            // With 3 of 8 entries seen the percentage is 37.5, truncated to 37; a collection with
            // no entries shows 0 instead of dividing by zero.
            collectionProgress.progress = progressPercentage
            // The doubled percent sign prints a literal percent after the number, for example 37%.
            collectionProgressText.text = String.format(Locale.getDefault(), "%d%%", progressPercentage)

            // --- THEME APPLICATION ---
            cardView.setCardBackgroundColor(ThemeManager.color(context, R.attr.appCard))

            // Set progress bar color
            val drawable = collectionProgress.progressDrawable.mutate()
            // The drawable is mutated first so the accent tint applies only to this bar and not to
            // other bars that share the same drawable state.
            drawable.colorFilter = PorterDuffColorFilter(
                ThemeManager.color(context, R.attr.appAccent),
                PorterDuff.Mode.SRC_IN
            )
            // The tinted drawable is assigned back so the bar redraws with it.
            collectionProgress.progressDrawable = drawable

            // Open the collection
            itemView.setOnClickListener {
                // Builds the intent from the clicked view's context, so the activity is started
                // from whatever context hosts the list.
                val intent = Intent(it.context, MovieListActivity::class.java)
                intent.putExtra("list_type", "user_collections")
                intent.putExtra("extra_list_id", collection.id)
                intent.putExtra("list_title", collection.title.replace("\\n", " "))
                it.context.startActivity(intent)
            }

            // ⚙ → options dialog (open / edit / delete-unfollow)
            btnSettings.setOnClickListener { showOptionsMenu(collection) }

            // Long-press → generic pack download sheet
            itemView.setOnLongClickListener {
                // Hands the sheet the kind "collection", the id and the cleaned title.
                PackDownload.showSheet(
                    it.context, "collection", collection.id,
                    collection.title.replace("\\n", " "))
                // Returning true consumes the long press, so the normal tap listener does not also
                // open the collection.
                true
            }
        }

        /**
         * Keeps only the date part of a "yyyy-MM-dd HH:mm:ss" timestamp and uses the device locale
         * for both parsing and formatting.
         */
        private fun formatDate(dateString: String): String {
            // Input: "2025-10-23 05:07:20" -> Output: "2025-10-23"
            return try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                val outputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val date = inputFormat.parse(dateString)
                // A string that does not match the pattern makes parse throw, which sends control
                // to the fallback.
                outputFormat.format(date!!)
            } catch (e: Exception) {
                // Returns the server string unchanged, so a malformed date still appears on the
                // card rather than breaking the bind.
                dateString // Fallback
            }
        }

        // ── Options menu (⚙) ────────────────────────────────────────
        private fun showOptionsMenu(c: MyCollection) {
            // Actions are added in the order open, edit (only sometimes present), then delete or
            // unfollow, with a close button as the negative action.
            val dlg = CustomDialog(context).create()
                .setTitle(context.getString(R.string.collection_title_fmt, c.title))
                .addAction(context.getString(R.string.open), R.drawable.ic_open) {
                    // Reuses the tap listener set in bind, so opening from the menu builds exactly
                    // the same intent.
                    itemView.performClick()
                }
            // Edit only for collections you curate — not the ones you follow.
            val host = context as? Activity
            // The editor needs an Activity, so if the context is not an Activity the edit action
            // is left out even for the user's own collections.
            if (!isFollowed(c) && host != null) {
                dlg.addAction(context.getString(R.string.collection_edit), R.drawable.ic_edit) {
                    // When the editor completes, only the onChanged callback runs; the list on
                    // screen changes once the owner supplies new data.
                    CollectionEditor.showEditor(host, c) {
                        onChanged?.invoke()
                    }
                }
            }
            // One action serves both cases: its label says unfollow or delete, and both lead to
            // the same confirmation dialog.
            dlg.addAction(
                context.getString(if (isFollowed(c)) R.string.collection_unfollow
                                  else R.string.delete),
                R.drawable.ic_remove
            ) { showDeleteConfirmationDialog(c) }
                .onNegative(context.getString(R.string.close))
                .build()
                .show()
        }

        private fun showEditDialog(c: MyCollection) {
            CustomDialog(context).create()
                .setTitle(context.getString(R.string.comment_edit))
                .addInput(context.getString(R.string.title_label), c.title)
                .addInput(context.getString(R.string.description_label), c.description, isMultiLine = false)
                .addCheckableAction(context.getString(R.string.make_public), isChecked = true) { _ -> }
                .onPositive(context.getString(R.string.save)) { vals ->
                    val t = vals.getOrNull(0)
                    vals.getOrNull(1)
                    t?.isBlank()
                }
                .onNegative(context.getString(R.string.cancel))
                .build()
                .show()
        }

        /**
         * A green gradient marks a collection the user follows — show
         * “Unfollow” for those and “Delete” for the user's own.
         */
        private fun isFollowed(c: MyCollection): Boolean =
            c.gradient.equals("green", ignoreCase = true)

        // ── Delete confirmation (silent cancel on Cancel) ──
        private fun showDeleteConfirmationDialog(c: MyCollection) {
            // Computed once, this flag selects the icon text, title, message, button label, API
            // action name and result messages together.
            val followed = isFollowed(c)
            CustomDialog(context).create()
                .setIcon(R.drawable.ic_remove)
                .setTitle(context.getString(if (followed) R.string.collection_unfollow else R.string.delete_collection_title))
                .setMessage(context.getString(if (followed) R.string.collection_unfollow_confirm else R.string.delete_collection_confirm, c.title))
                .onPositive(context.getString(if (followed) R.string.collection_unfollow_btn else R.string.delete)) {
                    (context as? LifecycleOwner)?.lifecycleScope.let { scope ->
                        val s = scope ?: MainScope()
                        // Uses the host's lifecycleScope when the context is a LifecycleOwner,
                        // otherwise a new MainScope; either way the work and its UI updates run on
                        // the main dispatcher.
                        s.launch {
                            val action = if (followed) "unfollowCollection" else "deleteCollection"
                            // The collection id is sent as a string parameter, and the result's ok
                            // and error fields decide which branch runs.
                            val r = UserApi.call(
                                context, action, mapOf("collection_id" to c.id.toString()))
                            if (r.ok) {
                                // drop the entry from the adapter
                                collections = collections.filter { it.id != c.id }
                                // The row is removed by filtering on id, so any duplicates with
                                // that id also disappear, and the whole list is redrawn.
                                notifyDataSetChanged()
                                Toast.makeText(context,
                                    context.getString(if (followed) R.string.collection_unfollowed else R.string.collection_deleted),
                                    Toast.LENGTH_SHORT).show()
                            } else {
                                // The log entry names the action and collection id with the error
                                // text, while the user only sees a generic failure toast.
                                Diagnostics.error(
                                    "collections", "${if (followed) "unfollow" else "delete"} ${c.id}: ${r.error}")
                                Toast.makeText(context,
                                    context.getString(R.string.collection_action_failed),
                                    Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
                .onNegative(context.getString(R.string.cancel))
                .build()
                .show()
        }
    }
}
