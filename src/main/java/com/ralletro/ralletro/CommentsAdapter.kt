/*
 * Binds a flat list of DisplayableComment rows, each holding a CommentDetail plus a depth and
 * thread flags, into indented comment bubbles. Every bind rewrites each property that varies by
 * comment (avatar, HTML text, relative date, own-only actions, like pill colours, indent spacer
 * and thread background) because holders are recycled. User actions leave through ActionListener.
 * The holder stores the bound comment in fields so its double-tap detector, built once per holder,
 * always acts on the current row. refreshComment rebinds one row found by comment id.
 */
package com.ralletro.ralletro

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.text.format.DateUtils
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ralletro.ralletro.network.CommentDetail
import com.ralletro.ralletro.network.RetrofitClient
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CommentsAdapter(
    private var comments: List<DisplayableComment>,
    private val successfulDomain: String,
    private val currentUserId: Long,
    private val listener: ActionListener
) : RecyclerView.Adapter<CommentsAdapter.CommentViewHolder>() {

    /**
     * Callbacks receive the CommentDetail of the row the action came from; the adapter itself
     * changes no data.
     */
    interface ActionListener {
        fun onReply(comment: CommentDetail)
        fun onEdit(comment: CommentDetail)
        fun onDelete(comment: CommentDetail)
        fun onLike(comment: CommentDetail)
    }

    // Each nesting level is indented by this many dp.
    private val indentationWidthDp = 36

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_comment, parent, false)
        return CommentViewHolder(view, successfulDomain, currentUserId, listener)
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        holder.bind(comments[position], indentationWidthDp)
    }

    override fun getItemCount(): Int = comments.size

    /**
     * Receives the domain, user id and listener from the adapter so bind can build avatar URLs,
     * decide ownership and forward actions.
     */
    class CommentViewHolder(
        itemView: View,
        private val successfulDomain: String,
        private val currentUserId: Long,
        private val listener: ActionListener
    ) : RecyclerView.ViewHolder(itemView) {
        private val userAvatar: ImageView = itemView.findViewById(R.id.userAvatar)
        private val usernameTextView: TextView = itemView.findViewById(R.id.usernameTextView)
        private val dateTextView: TextView = itemView.findViewById(R.id.dateTextView)
        private val commentTextView: TextView = itemView.findViewById(R.id.commentTextView)
        private val sideLayout: LinearLayout = itemView.findViewById(R.id.sideLayout)
        private val replyAction: TextView = itemView.findViewById(R.id.replyAction)
        private val editAction: TextView = itemView.findViewById(R.id.editAction)
        private val deleteAction: TextView = itemView.findViewById(R.id.deleteAction)

        /**
         * Rewritten on each bind and read by the double-tap callback, since that callback is
         * created once and outlives any single row.
         */
        private var current: CommentDetail? = null
        private var currentOwn: Boolean = false

        // Double-tap on the (non-owned) bubble to like the comment.
        // Owned comments can't be liked, so double-tap is a no-op there.
        private val bubble: View = itemView.findViewById(R.id.commentBubble)
        private val doubleTap = GestureDetector(itemView.context,
            object : GestureDetector.SimpleOnGestureListener() {
                // Returning true on the down event lets the bubble's touch listener claim the
                // gesture, so the later events needed to detect a double tap reach the detector.
                override fun onDown(e: MotionEvent): Boolean = true
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    current?.let { if (!currentOwn) listener.onLike(it) }
                    return true
                }
            })

        // Like pill: a solid pill with icon + balance. On your own comment it's
        // not clickable; it is shown only when the score is nonzero or liked.
        private val likePill: View = itemView.findViewById(R.id.likePill)
        private val likeAction: TextView = itemView.findViewById(R.id.likeAction)
        private val likeCount: TextView = itemView.findViewById(R.id.likeCount)
        private val likeIcon: ImageView = itemView.findViewById(R.id.likeIcon)

        fun bind(displayableComment: DisplayableComment, indentationWidthDp: Int) {
            val comment = displayableComment.commentDetail
            val context = itemView.context

            // --- Basic data binding ---
            val avatarPath = comment.foto
            // Avatar URLs are the domain's base link from decodeLink followed by the foto path.
            if (!avatarPath.isNullOrEmpty()) {
                Glide.with(context)
                    .load(RetrofitClient.decodeLink(successfulDomain) + comment.foto)
                    .placeholder(R.drawable.ic_avatar_default)
                    .error(R.drawable.ic_avatar_default)
                    .circleCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(userAvatar)
            } else {
                // Clearing cancels any load still pending from a recycled row so it cannot replace
                // the default avatar later.
                Glide.with(context).clear(userAvatar)
                userAvatar.setImageResource(R.drawable.ic_avatar_default)
            }
            usernameTextView.text = comment.user_name
            // Line breaks become <br> because HTML rendering would otherwise collapse them, e.g.
            // "a\r\nb" turns into "a<br>b".
            commentTextView.text = Html.fromHtml(plainText(comment.text).replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY)
            dateTextView.text = relativeTime(comment)

            // --- Own vs others ---
            val own = currentUserId > 0 && comment.user_id == currentUserId
            current = comment
            currentOwn = own
            bubble.setOnTouchListener { _, ev -> doubleTap.onTouchEvent(ev) }
            replyAction.setOnClickListener { listener.onReply(comment) }
            // Edit and delete visibility is reset on every bind so a recycled holder never shows
            // them on someone else's comment.
            editAction.isVisible = own
            deleteAction.isVisible = own
            editAction.setOnClickListener { listener.onEdit(comment) }
            deleteAction.setOnClickListener { listener.onDelete(comment) }

            // Like action (own comment = none)
            val liked = comment.my_vote == 1
            // The text action is hidden both on own comments and once my_vote is 1.
            likeAction.isVisible = !own && !liked          // only shown when not already liked
            likeAction.setTextColor(replyAction.currentTextColor)
            likeAction.setOnClickListener { listener.onLike(comment) }

            // Like pill: icon + balance, shown when there is a score or a like.
            // On your own comment it's not clickable (likePill.isClickable = false → no ripple).
            val hasScore = comment.vote_balance != 0 || liked
            likePill.isVisible = hasScore
            likeCount.text = comment.vote_balance.toString()
            // Voter-state background: liked = green, not-liked = app accent.
            // Icon/count white (liked) or the theme's on-accent color (not liked).
            val pillBg = if (liked) 0xFF4CAF50.toInt() else ThemeManager.color(context, R.attr.appAccent)
            val pillText = if (liked) 0xFFFFFFFF.toInt() else ThemeManager.color(context, R.attr.appOnAccent)
            likePill.background = android.graphics.drawable.GradientDrawable().apply {
                setColor(pillBg)
                // A 40dp corner radius converted to pixels, e.g. 80px at density 2.0.
                cornerRadius = 40 * context.resources.displayMetrics.density
            }
            likeCount.setTextColor(pillText)
            ImageViewCompat.setImageTintList(likeIcon, ColorStateList.valueOf(pillText))
            likePill.isClickable = !own
            // The listener re-checks own, so tapping the pill on your own comment never sends a
            // like.
            likePill.setOnClickListener { if (!own) listener.onLike(comment) }

            // --- Dynamic Layout Logic ---
            val displayMetrics = context.resources.displayMetrics
            val isReply = displayableComment.depth > 0

            // Adjust avatar size
            val newAvatarSize = (if (isReply) 28 else 36) * displayMetrics.density
            val avatarLayoutParams = userAvatar.layoutParams as LinearLayout.LayoutParams
            avatarLayoutParams.width = newAvatarSize.toInt()
            avatarLayoutParams.height = newAvatarSize.toInt()
            // Top-level rows set the margin back to 0 so a holder reused from a reply does not
            // keep its 4dp start margin.
            avatarLayoutParams.marginStart = if (isReply) (4 * displayMetrics.density).toInt() else 0
            userAvatar.layoutParams = avatarLayoutParams

            // Adjust indentation spacers
            sideLayout.removeAllViews()
            // Rounded to whole pixels once per level before multiplying, so depth 2 at density
            // 2.75 gives 99 * 2 = 198px.
            val indentationPx = (indentationWidthDp * displayMetrics.density).toInt()

            if (displayableComment.depth > 0) {
                val spacer = View(context)
                val spacerWidth = indentationPx * displayableComment.depth
                // The spacer is 1px tall and only provides horizontal width.
                val spacerParams = LinearLayout.LayoutParams(spacerWidth, 1)
                sideLayout.addView(spacer, spacerParams)
            }

            // --- Draw Threading Background ---
            itemView.background = ThreadDrawable(
                displayMetrics.density,
                displayableComment.depth,
                displayableComment.up,
                displayableComment.hasChildren,
                (0x66000000 or (ThemeManager.color(context, R.attr.appTextSecondary) and 0xFFFFFF))
            )
        }

        // Dates are "yyyy-MM-dd HH:mm:ss" in Europe/Vilnius.
        // Render a locale-aware relative time; fall back to
        // the API-provided string if the date is unparseable.
        private fun relativeTime(comment: CommentDetail): String {
            // Locale.US keeps the pattern's digits parseable whatever the device locale is; a
            // parse failure throws and drops to timeago, and the finest unit shown is a minute.
            return try {
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                sdf.timeZone = TimeZone.getTimeZone("Europe/Vilnius")
                val date: Date? = sdf.parse(comment.date)
                if (date != null) {
                    DateUtils.getRelativeTimeSpanString(
                        date.time,
                        System.currentTimeMillis(),
                        DateUtils.MINUTE_IN_MILLIS
                    ).toString()
                } else comment.timeago
            } catch (e: Exception) {
                comment.timeago
            }
        }
    }

    /**
     * Only rebinds the row, so the new values must already be in that row's CommentDetail; unknown
     * ids are ignored.
     */
    fun refreshComment(commentId: Long) {
        val index = comments.indexOfFirst { it.commentDetail.id == commentId }
        if (index >= 0) notifyItemChanged(index)
    }

    /**
     * Order matters: "\r\n" is replaced before "\r", so a Windows line ending becomes one "\n",
     * not two.
     */
    companion object {
        // Unescapes \' / \" / \\ and normalizes line endings to "\n"
        // before Html.fromHtml renders the text.
        fun plainText(raw: String): String = raw
            .replace("\\'", "'")
            .replace("\\\"", "\"")
            .replace("\\\\", "\\")
            .replace("\r\n", "\n")
            .replace("\r", "\n")
    }
}
