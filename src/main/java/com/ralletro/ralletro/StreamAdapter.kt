/*
 * Binds one post's stream options into watch rows, using a movie or an episode layout chosen by
 * the adapter's StreamType. Each holder fills in its texts, hides the separator on the last row
 * and wires two buttons. The watch button goes to playStream, which checks the session, asks for
 * confirmation on paid options and then starts the player. The download button goes to
 * DownloadActions. While attached to a RecyclerView, the adapter listens to PlayGate and
 * DownloadRepository, and any change from either rebinds every row so the buttons follow lock and
 * download state.
 */
package com.ralletro.ralletro

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.ralletro.ralletro.downloads.DownloadActions
import com.ralletro.ralletro.downloads.DownloadRepository
import com.ralletro.ralletro.model.StreamOption

/**
 * streamOptions is only read by position, so the item count stays fixed for the adapter's life;
 * postId is passed unchanged to every play and download call, and onAction, when given, runs just
 * before a player launch.
 */
class StreamAdapter(
    private val streamOptions: List<StreamOption>,
    private val postId: String,
    private val context: Context,
    private val type: StreamType,
    private val onAction: (() -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        // Clean element title: whole point values without ".0" (60.0 -> "60"),
        // fractional ones kept as-is (12.5).
        fun fmtPts(v: Double): String =
            if (v == v.toInt().toDouble()) v.toInt().toString() else v.toString()

        // Shared by both holders: no-session guard, paid CustomDialog
        // confirm, then launch player.
        fun playStream(
            context: Context,
            option: StreamOption,
            postId: String,
            isEpisode: Boolean,
            onStart: (() -> Unit)? = null   // called right before the player is launched
        ) {
            // Both the user id and the hash must be present; if either is null a toast is shown
            // and the method returns, so no dialog or player starts.
            val sm = SessionManager(context)
            if (sm.getUserId() == null || sm.getUserHashValue() == null) {
                Toast.makeText(context, context.getString(R.string.login_to_watch), Toast.LENGTH_SHORT).show()
                return
            }

            // Local helper so the dialog's positive button and the direct path run the same two
            // steps, with onStart always before PlayerLauncher.start.
            fun launch() {
                onStart?.invoke()
                PlayerLauncher.start(context, option.fileId.toString(), postId)
            }

            // A confirmation dialog needs an Activity; with playPoints of 0 or less, or a
            // non-Activity context, launch runs at once. Example: playPoints 12.5 puts "12.5" in
            // the message, while 60.0 puts "60".
            if (option.playPoints > 0 && context is Activity) {
                // onNegative is given only a label here, so no launch or onStart is attached to
                // cancelling.
                CustomDialog(context).create()
                    .setTitle(context.getString(R.string.confirm_points_title))
                    .setMessage(context.getString(R.string.confirm_play_msg, fmtPts(option.playPoints)))
                    .onPositive(context.getString(R.string.confirm_continue)) { launch() }
                    .onNegative(context.getString(R.string.cancel))
                    .build()
                    .show()
            } else launch()
        }
    }

    // Remote lock changes: refresh watch button states live.
    private val gateListener: () -> Unit = { notifyDataSetChanged() }

    // Download-state changes: refresh button states live on the main thread.
    // Registered on attach and unregistered on detach.
    private val dlListener: () -> Unit = {
        Handler(Looper.getMainLooper()).post { notifyDataSetChanged() }
    }

    /**
     * DownloadRepository.init runs before addListener; registering here and removing in
     * onDetachedFromRecyclerView means both listeners are held only while the adapter is attached.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        PlayGate.register(gateListener)
        DownloadRepository.init(context)
        DownloadRepository.addListener(dlListener)
    }

    /**
     * Removes the same lambda instances that were added on attach; keeping them in fields is what
     * makes these references match.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        PlayGate.unregister(gateListener)
        DownloadRepository.removeListener(dlListener)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Every position gets the same view type because it depends only on the adapter's type, not on
     * the option; the values 1 and 2 must match the cases in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (type) {
            StreamType.MOVIE -> 1 // Movie view type
            StreamType.EPISODE -> 2 // Series view type
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself, while parent
            // still supplies the layout params.
            1 -> MovieViewHolder(inflater.inflate(R.layout.movie_stream_option_item, parent, false))
            2 -> EpisodeViewHolder(inflater.inflate(R.layout.item_episode_stream_option, parent, false))
            else -> throw IllegalArgumentException("invalid view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val option = streamOptions[position]
        // Example: with 3 options only position 2 counts as last, so only that row hides its
        // separator.
        val isLastItem = position == streamOptions.size - 1

        // The holders get the adapter's context rather than the parent's, and dialogs, toasts and
        // the player launch use it.
        when (holder) {
            is MovieViewHolder -> holder.bind(option, context, postId, isLastItem, onAction)
            is EpisodeViewHolder -> holder.bind(option, context, postId, isLastItem, onAction)
        }
    }

    override fun getItemCount(): Int = streamOptions.size

    // -----------------------
    // MovieViewHolder
    // -----------------------
    class MovieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val voiceInfo: TextView = itemView.findViewById(R.id.option_voice_info)
        private val qualityInfo: TextView = itemView.findViewById(R.id.option_quality_info)
        /** The layout's own quality colour and style, which a non-SD option gets back on rebind. */
        private val qualityColors = qualityInfo.textColors
        private val qualityTypeface = qualityInfo.typeface
        private val costText: TextView = itemView.findViewById(R.id.option_cost_text)
        private val watchButton: View = itemView.findViewById(R.id.option_watch_button)
        private val downloadButton: android.widget.ImageButton = itemView.findViewById(R.id.option_download_button)
        private val separator: View = itemView.findViewById(R.id.stream_separator)

        /**
         * Runs on every rebind, including the full refreshes from the adapter's listeners, so
         * button state and click handlers are replaced each time.
         */
        fun bind(option: StreamOption, context: Context, postId: String, isLastItem: Boolean, onAction: (() -> Unit)?) {
            voiceInfo.text = option.additionalInfo
            qualityInfo.text = option.quality
            costText.text = option.pointsCost

            // Hide separator for the last item
            separator.visibility = if (isLastItem) View.GONE else View.VISIBLE

            // The quality is compared with the localized SD label; only on a match is the colour
            // taken from the theme's appCardText attribute and the style forced to normal, keeping
            // voiceInfo's font family; any other option gets the layout's colour and style back.
            if (option.quality == context.getString(R.string.quality_sd)) {
                qualityInfo.setTextColor(ThemeManager.color(context, R.attr.appCardText))

                // Reset to the normal font style
                qualityInfo.setTypeface(voiceInfo.typeface, Typeface.NORMAL)
            } else {
                qualityInfo.setTextColor(qualityColors)
                qualityInfo.typeface = qualityTypeface
            }

            // Disable the watch button while a remote lock is active
            watchButton.isEnabled = !PlayGate.locked
            // Faded to 40% opacity while locked, as a visible cue next to isEnabled.
            watchButton.alpha = if (PlayGate.locked) 0.4f else 1f
            watchButton.setOnClickListener {
                // Checked again at tap time because the lock can change between binding and the
                // click.
                if (PlayGate.locked) return@setOnClickListener
                // isEpisode is false for movie rows, and wrapping onAction lets a null callback
                // pass through.
                StreamAdapter.playStream(context, option, postId, false) { onAction?.invoke() }
            }
            downloadButton.visibility = View.VISIBLE
            // The button is keyed by the file id string, and dlListener triggers a rebind when
            // download state changes.
            DownloadActions.bindButton(downloadButton, option.fileId.toString())
            downloadButton.setOnClickListener {
                // The click only forwards the option and postId to DownloadActions.
                DownloadActions.onClick(context, option, postId)
            }
        }
    }

    // -----------------------
    // EpisodeViewHolder
    // -----------------------
    class EpisodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val qualityTextView: TextView = itemView.findViewById(R.id.option_episode_quality)
        private val additionalInfoTextView: TextView = itemView.findViewById(R.id.option_episode_additional_info)
        private val pointsCostTextView: TextView = itemView.findViewById(R.id.option_episode_points)
        private val watchButton: LinearLayout = itemView.findViewById(R.id.option_watch_button)
        private val downloadButton: android.widget.ImageButton = itemView.findViewById(R.id.option_download_button)
        public val separatorView: View = itemView.findViewById(R.id.stream_separator)

        // Flag views
        private val flagLt: ImageView = itemView.findViewById(R.id.flagLt)
        private val flagLtSub: FrameLayout = itemView.findViewById(R.id.flagLtSub)
        private val flagEn: ImageView = itemView.findViewById(R.id.flagEn)
        private val flagEnSub: FrameLayout = itemView.findViewById(R.id.flagEnSub)
        private val flagRu: ImageView = itemView.findViewById(R.id.flagRu)
        private val flagRuSub: FrameLayout = itemView.findViewById(R.id.flagRuSub)

        /**
         * Recycled rows keep their old visibility, so all six flag views are hidden before at most
         * one is shown.
         */
        fun bind(option: StreamOption, context: Context, postId: String, isLastItem: Boolean, onAction: (() -> Unit)?) {
            // Hide all flag/subtitle views first
            flagLt.visibility = View.GONE
            flagLtSub.visibility = View.GONE
            flagEn.visibility = View.GONE
            flagEnSub.visibility = View.GONE
            flagRu.visibility = View.GONE
            flagRuSub.visibility = View.GONE

            option.languageCode?.let {
                // The match ignores case, so "ensub" shows the English subtitle flag; any other
                // code, or a null languageCode, leaves every flag hidden.
                when (it.uppercase()) {
                    "LT" -> flagLt.visibility = View.VISIBLE
                    "LTSUB" -> flagLtSub.visibility = View.VISIBLE
                    "EN" -> flagEn.visibility = View.VISIBLE
                    "ENSUB" -> flagEnSub.visibility = View.VISIBLE
                    "RU" -> flagRu.visibility = View.VISIBLE
                    "RUSUB" -> flagRuSub.visibility = View.VISIBLE
                }
            }

            qualityTextView.text = option.quality
            // A null quality or a null additional info hides its view so it takes no space; an
            // empty string still leaves it visible.
            qualityTextView.visibility = if (option.quality != null) View.VISIBLE else View.GONE
            additionalInfoTextView.text = option.additionalInfo
            additionalInfoTextView.visibility = if (option.additionalInfo != null) View.VISIBLE else View.GONE
            pointsCostTextView.text = option.pointsCost

            separatorView.visibility = if (isLastItem) View.GONE else View.VISIBLE

            // Disable the watch button while a remote lock is active
            watchButton.isEnabled = !PlayGate.locked
            watchButton.alpha = if (PlayGate.locked) 0.4f else 1f
            watchButton.setOnClickListener {
                if (PlayGate.locked) return@setOnClickListener
                // isEpisode is true for episode rows; apart from that, the tap path is the same as
                // for movie rows.
                StreamAdapter.playStream(context, option, postId, true) { onAction?.invoke() }
            }
            DownloadActions.bindButton(downloadButton, option.fileId.toString())
            downloadButton.setOnClickListener {
                DownloadActions.onClick(context, option, postId)
            }
        }
    }
}
