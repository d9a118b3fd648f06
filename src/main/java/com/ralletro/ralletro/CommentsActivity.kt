/*
 * The comment thread of one title (post id under EXTRA_POST_ID). Pages of top-level comments come
 * from getCommentsList, the next one asked for by CommentsScrollListener at the list's end; each
 * comment's replies follow it, indented, as DisplayableComment rows for CommentsAdapter. Its
 * ActionListener leads to addComment (new or reply), editComment, deleteComment (after a
 * confirmation) and voteComment; each answer is written into the held tree and the rows rebuilt.
 */
package com.ralletro.ralletro

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralletro.ralletro.network.AddCommentParams
import com.ralletro.ralletro.network.AddCommentRequest
import com.ralletro.ralletro.network.CommentActionResponse
import com.ralletro.ralletro.network.CommentContainer
import com.ralletro.ralletro.network.CommentDetail
import com.ralletro.ralletro.network.DeleteCommentParams
import com.ralletro.ralletro.network.DeleteCommentRequest
import com.ralletro.ralletro.network.EditCommentParams
import com.ralletro.ralletro.network.EditCommentRequest
import com.ralletro.ralletro.network.GetCommentsListParams
import com.ralletro.ralletro.network.GetCommentsListRequest
import com.ralletro.ralletro.network.RetrofitClient
import com.ralletro.ralletro.network.VoteCommentRequest
import kotlinx.coroutines.launch
import retrofit2.Response

class CommentsActivity : ThemedActivity(), CommentsAdapter.ActionListener {

    companion object {
        const val EXTRA_POST_ID = "post_id"
        const val EXTRA_TITLE = "title"
    }

    var isLoading = false
        private set
    var isLastPage = false
        private set
    private var page = 0

    private lateinit var sessionManager: SessionManager
    private lateinit var postId: String
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyText: TextView
    private lateinit var adapter: CommentsAdapter

    /** Top-level comments, newest first, each holding its replies. */
    private val tree = mutableListOf<CommentDetail>()
    private val rows = mutableListOf<DisplayableComment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comments)
        sessionManager = SessionManager(this)
        postId = intent.getStringExtra(EXTRA_POST_ID) ?: run {
            Toast.makeText(this, getString(R.string.err_post_id_missing), Toast.LENGTH_LONG).show()
            finish()
            return
        }
        findViewById<ImageButton>(R.id.commentsBackButton).setOnClickListener { finish() }
        findViewById<TextView>(R.id.commentsTitleTextView).text =
            intent.getStringExtra(EXTRA_TITLE) ?: getString(R.string.comments_title)
        progressBar = findViewById(R.id.commentsProgressBar)
        emptyText = findViewById(R.id.commentsEmptyTextView)
        adapter = CommentsAdapter(rows, sessionManager.getSuccessfulDomain().orEmpty(), sessionManager.getUserId() ?: 0L, this)
        val list = findViewById<RecyclerView>(R.id.commentsRecyclerView)
        val layoutManager = LinearLayoutManager(this)
        list.layoutManager = layoutManager
        list.adapter = adapter
        list.addOnScrollListener(CommentsScrollListener(layoutManager, this))
        findViewById<View>(R.id.commentsWriteButton).setOnClickListener {
            askText(getString(R.string.comments_write), null) { text -> send { api, uid, hash ->
                api.addComment(AddCommentRequest(params = AddCommentParams(postId, text, "0", uid, hash)))
            } }
        }
        loadComments()
    }

    /** Loads the next page; an empty page ends the paging. */
    fun loadComments() {
        if (isLoading || isLastPage) return
        isLoading = true
        progressBar.isVisible = true
        lifecycleScope.launch {
            try {
                val body = RetrofitClient.getApiService(this@CommentsActivity).getCommentsList(GetCommentsListRequest(
                    params = GetCommentsListParams(postId, page.toString(),
                        sessionManager.getUserId()?.toString() ?: "", sessionManager.getUserHashValue() ?: ""))).body()
                body?.hash?.let { sessionManager.storeUserHashValue(it.value) }
                val data = body?.result?.takeIf { it.success }?.data
                if (body?.result?.success != true) {
                    Toast.makeText(this@CommentsActivity, R.string.err_load_content, Toast.LENGTH_SHORT).show()
                } else if (data.isNullOrEmpty()) {
                    isLastPage = true
                } else {
                    page++
                    data.toSortedMap(DescendingCommentIdComparator()).values.forEach { c ->
                        if (tree.none { it.id == c.comment.id }) tree.add(c.comment)
                    }
                }
            } catch (e: Exception) {
                Toast.makeText(this@CommentsActivity, R.string.err_network_failure, Toast.LENGTH_SHORT).show()
            } finally {
                isLoading = false
                progressBar.isVisible = false
                showRows()
            }
        }
    }

    /** Flattens the tree into rows: replies oldest first under their parent, one level deeper. */
    private fun showRows() {
        rows.clear()
        fun add(c: CommentDetail, depth: Int, up: BooleanArray) {
            val replies = c.replies.orEmpty().values.map { it.comment }.sortedBy { it.id }
            rows.add(DisplayableComment(c, depth, up, replies.isNotEmpty()))
            replies.forEachIndexed { i, r -> add(r, depth + 1, up + (i < replies.size - 1)) }
        }
        tree.forEach { add(it, 0, BooleanArray(0)) }
        adapter.notifyDataSetChanged()
        emptyText.isVisible = rows.isEmpty() && !isLoading
    }

    /** Rewrites the tree with [f] applied to every comment; null drops the comment and its replies. */
    private fun mapTree(f: (CommentDetail) -> CommentDetail?) {
        fun walk(c: CommentDetail): CommentDetail? = f(c)?.let { n ->
            n.copy(replies = n.replies?.values?.mapNotNull { r -> walk(r.comment)?.let { CommentContainer(it) } }
                ?.associateBy { it.comment.id.toString() })
        }
        val kept = tree.mapNotNull { walk(it) }
        tree.clear()
        tree.addAll(kept)
        showRows()
    }

    override fun onReply(comment: CommentDetail) {
        askText(getString(R.string.comments_reply_to, comment.user_name), null) { text -> send { api, uid, hash ->
            api.addComment(AddCommentRequest(params = AddCommentParams(postId, text, comment.id.toString(), uid, hash)))
        } }
    }

    override fun onEdit(comment: CommentDetail) {
        askText(getString(R.string.comment_edit), CommentsAdapter.plainText(comment.text)) { text -> send { api, uid, hash ->
            api.editComment(EditCommentRequest(params = EditCommentParams(comment.id.toString(), text, uid, hash)))
        } }
    }

    override fun onDelete(comment: CommentDetail) {
        CustomDialog(this).create().setMessage(getString(R.string.comments_delete_confirm))
            .onPositive(getString(R.string.delete)) { send { api, uid, hash ->
                api.deleteComment(DeleteCommentRequest(params = DeleteCommentParams(comment.id.toString(), uid, hash)))
            } }
            .onNegative(getString(R.string.cancel))
            .build().show()
    }

    override fun onLike(comment: CommentDetail) {
        val uid = sessionManager.getUserId()?.toString()
        val hash = sessionManager.getUserHashValue()
        if (uid == null || hash == null) return loginNeeded()
        lifecycleScope.launch {
            try {
                val body = RetrofitClient.getApiService(this@CommentsActivity)
                    .voteComment(VoteCommentRequest(params = DeleteCommentParams(comment.id.toString(), uid, hash))).body()
                val result = body?.result
                if (result?.success == true) {
                    comment.vote_balance = result.vote_balance
                    comment.my_vote = result.my_vote
                    adapter.refreshComment(comment.id)
                } else Toast.makeText(this@CommentsActivity, body?.error ?: getString(R.string.comments_failed), Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(this@CommentsActivity, R.string.err_network_failure, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun loginNeeded() = Toast.makeText(this, R.string.err_not_logged_in, Toast.LENGTH_SHORT).show()

    private fun askText(title: String, prefill: String?, onText: (String) -> Unit) {
        if (sessionManager.getUserHashValue() == null) return loginNeeded()
        CustomDialog(this).create().setTitle(title)
            .addInput(getString(R.string.comments_hint), prefill, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                isMultiLine = true, maxLength = 2000)
            .onPositive(getString(R.string.comments_send)) { inputs -> inputs.firstOrNull()?.trim()?.takeIf { it.isNotEmpty() }?.let(onText) }
            .onNegative(getString(R.string.cancel))
            .build().show()
    }

    /** Runs one comment action and writes its answer (new, changed or deleted comment) into the tree. */
    private fun send(call: suspend (com.ralletro.ralletro.network.ApiService, String, String) -> Response<CommentActionResponse>) {
        val uid = sessionManager.getUserId()?.toString()
        val hash = sessionManager.getUserHashValue()
        if (uid == null || hash == null) return loginNeeded()
        lifecycleScope.launch {
            try {
                val body = call(RetrofitClient.getApiService(this@CommentsActivity), uid, hash).body()
                val result = body?.result
                if (result?.success != true) {
                    Toast.makeText(this@CommentsActivity, body?.error ?: getString(R.string.comments_failed), Toast.LENGTH_SHORT).show()
                    return@launch
                }
                result.hash?.let { sessionManager.storeUserHashValue(it.value) }
                val c = result.comment
                when {
                    result.deleted != null -> mapTree { if (it.id == result.deleted) null else it }
                    c == null -> Unit
                    c.reply == 0L && tree.none { it.id == c.id } -> { tree.add(0, c); showRows() }
                    else -> mapTree { old ->
                        when (old.id) {
                            c.id -> c
                            c.reply -> if (old.replies?.containsKey(c.id.toString()) == true) old
                                else old.copy(replies = old.replies.orEmpty() + (c.id.toString() to CommentContainer(c)))
                            else -> old
                        }
                    }
                }
            } catch (e: Exception) {
                Toast.makeText(this@CommentsActivity, R.string.err_network_failure, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
