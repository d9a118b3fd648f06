/*
 * Loads a server download plan for one pack, lets the user rank languages and qualities, and
 * queues the planned files. show() inflates the views, wires the buttons, draws the chips and
 * starts the first refresh. Each chip tap changes a priority list, saves both lists, redraws the
 * chips and starts a delayed refresh. Every refresh cancels the job before it, so only the latest
 * request fills `plan`, the summary and the button. The lateinit views are assigned only in
 * show(), so show() must run before any other method.
 */
package com.ralletro.ralletro

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.ralletro.ralletro.downloads.DownloadItem
import com.ralletro.ralletro.downloads.DownloadRepository
import com.ralletro.ralletro.downloads.DownloadService
import com.ralletro.ralletro.network.DownloadPlan
import com.ralletro.ralletro.network.GetDownloadPlanParams
import com.ralletro.ralletro.network.GetDownloadPlanRequest
import com.ralletro.ralletro.network.RetrofitClient
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.button.MaterialButton

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Dialog that asks the server for a download plan of a pack, shows the
 * language / quality preferences and a summary, and queues the planned files.
 */
internal class PackDialog(
    private val activity: AppCompatActivity,
    private val scope: String,
    private val refId: Int,
    private val title: String
) {
    private val dialog = Dialog(activity)
    /**
     * Both lists start from the saved preferences, change in place on chip taps, and supply the
     * chip ranks and the request's preference order.
     */
    private val langs = PriorityList(PackPrefs.LANGS, PackPrefs.langs(activity))
    private val quals = PriorityList(PackPrefs.QUALS, PackPrefs.quals(activity))
    /**
     * Last successful plan, or null before one loads or after an error. A refresh does not clear
     * it, but it disables the button first, so a stale plan cannot be queued.
     */
    private var plan: DownloadPlan? = null
    /**
     * The current refresh coroutine, cancelled by the next refresh and on dismiss.
     */
    private var job: Job? = null

    private lateinit var langChips: FlexboxLayout
    private lateinit var qualChips: FlexboxLayout
    private lateinit var progress: ProgressBar
    private lateinit var summary: TextView
    private lateinit var warning: TextView
    private lateinit var btnDownload: MaterialButton

    private fun accent(): Int = ThemeManager.color(activity, R.attr.appAccent)

    fun show() {
        val v = LayoutInflater.from(activity).inflate(R.layout.dialog_pack_download, null)
        dialog.setContentView(v)
        // A transparent window background lets the layout's own shape show. The width is 94% of
        // the screen, so 1080 px gives 1015 px.
        dialog.window?.let { w ->
            w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp = WindowManager.LayoutParams()
            lp.copyFrom(w.attributes)
            lp.width = (activity.resources.displayMetrics.widthPixels * 0.94).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            w.attributes = lp
        }

        v.findViewById<TextView>(R.id.packTitle).text = title
        langChips = v.findViewById(R.id.packLangChips)
        qualChips = v.findViewById(R.id.packQualityChips)
        progress = v.findViewById(R.id.packProgress)
        summary = v.findViewById(R.id.packSummary)
        warning = v.findViewById(R.id.packWarning)
        btnDownload = v.findViewById(R.id.packBtnDownload)

        v.findViewById<MaterialButton>(R.id.packBtnCancel).setOnClickListener { dialog.dismiss() }
        btnDownload.setOnClickListener { startDownload() }
        // Stays disabled until renderSummary accepts a plan.
        setDownloadEnabled(false)

        // Cancelling here stops a late response from updating a dialog that is gone.
        dialog.setOnDismissListener { job?.cancel() }
        renderChips()
        dialog.show()
        // The first load has no debounce. It runs after the views above are assigned, because
        // refresh writes to them.
        refresh(0)
    }

    private fun setDownloadEnabled(enabled: Boolean) {
        btnDownload.isEnabled = enabled
        btnDownload.alpha = if (enabled) 1.0f else 0.4f
    }

    /**
     * Before a plan loads, the availability maps are null, so chips show no counts. Chips are
     * drawn again once a plan arrives.
     */
    private fun renderChips() {
        fill(langChips, PackPrefs.LANGS, langs, PackDownload::langLabel, plan?.avail_lang)
        fill(qualChips, PackPrefs.QUALS, quals, PackDownload::qualityLabel, plan?.avail_quality)
    }

    /**
     * Rebuilds one chip row from scratch, in the order of `all`, not the priority order. A
     * selected code with rank 2 and 5 available files reads "2 · label · 5".
     */
    private fun fill(
        box: FlexboxLayout, all: List<String>, list: PriorityList,
        label: (String) -> String, avail: Map<String, Int>?
    ) {
        box.removeAllViews()
        val dp = activity.resources.displayMetrics.density
        for (code in all) {
            val rank = list.position(code)
            val count = avail?.get(code)      // null = unknown; 0 = none available
            // A rank above zero means the code is selected. The rank comes from the list's order.
            val selected = rank > 0
            val tv = TextView(activity).apply {
                text = buildString {
                    if (selected) append(rank).append(" · ")
                    append(label(code))
                    if (count != null) append(" · ").append(count)
                }
                textSize = 14f
                // Sizes are in dp, so at density 3 the padding is 42 px across and 24 px down.
                setPadding((14 * dp).toInt(), (8 * dp).toInt(), (14 * dp).toInt(), (8 * dp).toInt())
                background = GradientDrawable().apply {
                    cornerRadius = 20 * dp
                    if (selected) setColor(accent())
                    else { setColor(Color.TRANSPARENT); setStroke((1.5f * dp).toInt(), ThemeManager.color(activity, R.attr.appDivider)) }
                }
                if (selected) {
                    setTextColor(ThemeManager.color(activity, R.attr.appOnAccent))
                    setTypeface(typeface, Typeface.BOLD)
                } else setTextColor(ThemeManager.color(activity, R.attr.appText))
                // Dim the ones that have nothing, but keep them tappable.
                if (count == 0 && !selected) alpha = 0.45f
            }
            tv.layoutParams = FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).also { it.setMargins(0, 0, (8 * dp).toInt(), (8 * dp).toInt()) }
            // Quick taps collapse into one request. Each call to refresh cancels the previous job
            // while it is still waiting in delay.
            tv.setOnClickListener {
                list.toggle(code)
                // Persist the new order.
                PackPrefs.save(activity, langs.list(), quals.list())
                renderChips()
                // Fetch a fresh plan for the changed preferences.
                refresh(350)
            }
            box.addView(tv)
        }
    }

    /**
     * Resets the progress, button and warning state, then starts a new request after debounceMs
     * unless a list is empty.
     */
    private fun refresh(debounceMs: Long) {
        job?.cancel()
        progress.visibility = View.VISIBLE
        setDownloadEnabled(false)
        warning.visibility = View.GONE
        // With either list empty, no request is made. The previous job is already cancelled, so no
        // older result can overwrite this prompt.
        if (langs.isEmpty || quals.isEmpty) {
            progress.visibility = View.GONE
            plan = null
            summary.text = activity.getString(R.string.pack_dl_pick_both)
            btnDownload.text = activity.getString(R.string.pack_dl_btn)
            return
        }
        // lifecycleScope runs on the main thread, so the view updates below need no thread switch.
        // delay is cancellable, which is what makes the debounce work.
        job = activity.lifecycleScope.launch {
            try {
                delay(debounceMs)
                val sm = SessionManager(activity)
                val userId = sm.userId?.toString()
                val userHash = sm.getUserHashValue()
                // A missing session falls through to the generic catch and shows the error text.
                if (userId == null || userHash == null) throw IllegalStateException("login")
                DownloadRepository.init(activity)
                // Don't plan files we already have.
                val exclude = DownloadRepository.all().filter {
                    // Failed entries are not excluded, so the server may plan them again. File ids
                    // that are not numeric are dropped by toLongOrNull.
                    it.status != "failed"
                }.mapNotNull { it.fileId.toLongOrNull() }
                val response = RetrofitClient.getApiService(activity).getDownloadPlan(
                    GetDownloadPlanRequest(
                        params = GetDownloadPlanParams(
                            user_id = userId, user_hash = userHash,
                            scope = scope, ref_id = refId,
                            lang_priority = langs.list(), quality_priority = quals.list(),
                            skip_files = exclude
                        )
                    )
                )
                // An unsuccessful response or a missing data field is treated the same as an
                // error.
                val data = response.body()?.result?.data
                if (response.isSuccessful && data != null) {
                    plan = data
                    progress.visibility = View.GONE
                    renderChips()
                    renderSummary(data)
                } else {
                    plan = null
                    progress.visibility = View.GONE
                    summary.text = activity.getString(R.string.pack_dl_error)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                plan = null
                progress.visibility = View.GONE
                summary.text = activity.getString(R.string.pack_dl_error)
            }
        }
    }

    /**
     * Builds the summary text, the warning, and the Download button's label and enabled state from
     * one plan.
     */
    private fun renderSummary(p: DownloadPlan) {
        val n = p.items.size
        val body = buildString {
            if (n == 0) append(activity.getString(R.string.pack_dl_none))
            else {
                append(activity.getString(R.string.pack_dl_files, n,
                    Formatter.formatShortFileSize(activity, p.total_size)))
                append("\n")
                // A zero or negative total is shown as free instead of as a price.
                if (p.total_points <= 0) append(activity.getString(R.string.pack_dl_free))
                else append(activity.getString(R.string.pack_dl_price,
                    PackDownload.fmtPts(p.total_points), PackDownload.fmtPts(p.balance)))
            }
            // VIP lines appear only for an active plan. A null type prints as an empty string.
            val v = p.vip
            if (v.active) {
                append("\n").append(activity.getString(R.string.pack_dl_vip,
                    (v.type ?: "").uppercase(), v.left, v.limit))
                if (n > 0) append("\n").append(activity.getString(R.string.pack_dl_vip_free, v.free_files))
                if (v.over_limit > 0) append("\n").append(activity.getString(R.string.pack_dl_vip_over, v.over_limit))
            }
            if (p.skipped > 0) append("\n").append(activity.getString(R.string.pack_dl_skipped, p.skipped))
            if (p.on_device > 0) append("\n").append(activity.getString(R.string.pack_dl_on_device, p.on_device))
        }
        summary.text = body

        // The truncation notice is replaced by the points shortfall when both apply.
        var warn: String? = if (p.truncated) activity.getString(R.string.pack_dl_truncated) else null
        // The 0.0001 margin stops tiny rounding differences from counting as a shortfall. A total
        // of 10 against a balance of 9.99995 passes, but against 9.5 it is short by 0.5.
        val shortOfPoints = p.total_points > p.balance + 0.0001
        if (n > 0 && shortOfPoints) {
            warn = activity.getString(R.string.pack_dl_no_points,
                PackDownload.fmtPts(p.total_points - p.balance))
        }
        warning.visibility = if (warn != null) View.VISIBLE else View.GONE
        warning.text = warn ?: ""

        btnDownload.text = if (n > 0) activity.getString(R.string.pack_dl_btn_n, n)
                           else activity.getString(R.string.pack_dl_btn)
        // Enabled only when there is at least one file and enough points.
        setDownloadEnabled(n > 0 && !shortOfPoints)
    }

    private fun startDownload() {
        // Does nothing without a loaded plan or with an empty one.
        val p = plan ?: return
        if (p.items.isEmpty()) return
        setDownloadEnabled(false)
        DownloadRepository.init(activity)
        val now = System.currentTimeMillis()
        // Skip files that are already known locally, unless they failed.
        val fresh = p.items.filter {
            // The file id is looked up as a string, matching the fileId keys read during refresh.
            val existing = DownloadRepository.get(it.file_id.toString())
            existing == null || existing.status == "failed"
        }
        // order = now + i keeps the plan's order. With now = 1000, three items get 1000, 1001 and
        // 1002.
        val queued = fresh.mapIndexed { i, it ->
                val seasonNum = it.season?.toIntOrNull() ?: 0
                // Only leading digits count. "12a" gives 12, and "x1" gives an empty string, so it
                // becomes null.
                val episodeNum = it.episode?.trim()?.takeWhile(Char::isDigit)?.toIntOrNull()
                // Only label as SxxEyy when both numbers are known.
                val numbered = seasonNum > 0 && episodeNum != null
                DownloadItem(
                    fileId = it.file_id.toString(),
                    postId = it.post_id.toString(),
                    season = if (numbered) "S" + seasonNum.toString().padStart(2, '0') else null,
                    episode = if (numbered) "E" + episodeNum.toString().padStart(2, '0') else null,
                    quality = when (it.quality) { "fhd" -> activity.getString(R.string.quality_fhd_short); "hd" -> "HD"; else -> "SD" },
                    lang = PackDownload.baseLang(it.lang),
                    maxPoints = it.price,
                    packTitle = title,
                    createdAt = now + i
                )
            }
        // Items are stored before the service starts, so the service sees the whole batch.
        DownloadRepository.enqueueAll(queued)
        DownloadService.start(activity)
        // The count is of the new items only, so it can be lower than the number the plan listed.
        Toast.makeText(activity, activity.getString(R.string.pack_dl_queued, queued.size), Toast.LENGTH_LONG).show()
        dialog.dismiss()
    }
}
