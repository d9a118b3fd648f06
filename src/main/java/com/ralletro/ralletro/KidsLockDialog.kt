/*
 * Builds and shows one dialog card for kids mode, using the shared dialog layout. Whether
 * KidsLock.enabled is set when show is called decides the mode: a PIN field plus an Enable button,
 * or just the settings plus a Disable button. Every age, limit, bedtime and avatar tap writes
 * straight to KidsLock, so changes are kept even if the card is closed without pressing the main
 * button. The caller's onChanged runs once per way out: Close, Enable, Disable, confirming the
 * discard prompt, or a plain cancel.
 */
package com.ralletro.ralletro

import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton

/**
 * Set up / manage kids mode in one card:
 *  - when enabling: 4-digit PIN entry
 *  - always: age group, daily limit, bedtime and avatar settings, plus Close and Enable/Disable
 */
object KidsLockDialog {

    /**
     * Converts dp to pixels by the screen density and truncates; for example, 24 dp at density
     * 2.75 gives 66 px.
     */
    private fun dp(c: Context, v: Int) = (v * c.resources.displayMetrics.density).toInt()

    /**
     * Builds the whole card on each call, and onChanged lets the caller refresh after it closes.
     * Nothing here re-reads kids-mode state while the dialog is open.
     */
    fun show(ctx: Context, onChanged: () -> Unit) {
        // Read only once, so the card keeps its mode (enable or manage) until it is dismissed.
        val enabling = !KidsLock.enabled
        val dlg = Dialog(ctx)
        val v = LayoutInflater.from(ctx).inflate(R.layout.dialog_custom_universal, null)
        dlg.setContentView(v)
        dlg.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp = WindowManager.LayoutParams().apply {
                copyFrom(attributes)
                // Card width is 92% of the screen width; on a 1080 px wide screen, 1080 × 0.92 =
                // 993.6 truncates to 993.
                width = (ctx.resources.displayMetrics.widthPixels * 0.92).toInt()
                height = WindowManager.LayoutParams.WRAP_CONTENT
                // Pinned to the top, 24 dp down, rather than centred vertically.
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                y = dp(ctx, 24)
            }
            // Reassigning attributes is what applies the edited copy to the window.
            attributes = lp
            // so the keyboard never covers the card
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        // Theme colours are resolved once here and captured by every view builder below.
        val accent = ThemeManager.color(ctx, R.attr.appAccent)
        val onAccent = ThemeManager.color(ctx, R.attr.appOnAccent)
        val textColor = ThemeManager.color(ctx, R.attr.appText)
        val textSecondary = ThemeManager.color(ctx, R.attr.appTextSecondary)
        val surface2 = ThemeManager.color(ctx, R.attr.appSurface2)

        val title = v.findViewById<TextView>(R.id.dialog_title)
        title.text = ctx.getString(R.string.kids_lock_title); title.visibility = View.VISIBLE
        val msg = v.findViewById<TextView>(R.id.dialog_message)
        if (enabling) { msg.text = ctx.getString(R.string.kids_set_pin_msg); msg.visibility = View.VISIBLE }
        else msg.visibility = View.GONE
        // The layout's own action area stays hidden; only the positive and negative buttons are
        // used.
        v.findViewById<View>(R.id.dialog_action_scroll).visibility = View.GONE

        val body = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        // Scroll the whole body so the settings stay reachable with the
        // keyboard up.
        val bodyScroll = object : androidx.core.widget.NestedScrollView(ctx) {
            override fun onInterceptTouchEvent(ev: android.view.MotionEvent): Boolean {
                if (ev.actionMasked == android.view.MotionEvent.ACTION_DOWN) parent?.requestDisallowInterceptTouchEvent(true)
                return super.onInterceptTouchEvent(ev)
            }
            override fun onTouchEvent(ev: android.view.MotionEvent): Boolean {
                if (ev.actionMasked == android.view.MotionEvent.ACTION_DOWN) parent?.requestDisallowInterceptTouchEvent(true)
                return super.onTouchEvent(ev)
            }
        }.apply { isVerticalScrollBarEnabled = false; addView(body) }
        v.findViewById<LinearLayout>(R.id.dialog_input_container).apply {
            visibility = View.VISIBLE
            addView(bodyScroll)
        }
        // Non-null only in enable mode; later code reaches it through safe calls, so the manage
        // mode simply has no PIN field.
        val pin = if (enabling) EditText(ctx).apply {
            inputType = android.text.InputType.TYPE_CLASS_NUMBER
            // Caps input at 4 characters; whether the code is a valid PIN is left to
            // KidsLock.isValidPin when Enable is pressed.
            filters = arrayOf(InputFilter.LengthFilter(4))
            setTextColor(textColor); textSize = 30f; letterSpacing = 0.5f
            gravity = Gravity.CENTER; typeface = Typeface.DEFAULT_BOLD; isSingleLine = true
            background = GradientDrawable().apply {
                setColor(surface2); cornerRadius = dp(ctx, 14).toFloat()
                setStroke(dp(ctx, 2), accent)
            }
            setPadding(dp(ctx, 12), dp(ctx, 10), dp(ctx, 12), dp(ctx, 10))
            imeOptions = EditorInfo.IME_ACTION_DONE
            // once all 4 digits are in, put the keyboard away
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Fires only at exactly 4 characters, the most the length filter allows, and a
                    // null Editable never matches.
                    if (s?.length == 4) {
                        (ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                            .hideSoftInputFromWindow(windowToken, 0)
                    }
                }
            })
            // Returning true consumes the Done action, so it only hides the keyboard and never
            // triggers Enable.
            setOnEditorActionListener { tv, _, _ ->
                (ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(tv.windowToken, 0); true
            }
            // Fixed 64 dp height keeps the large 30sp digits from changing the card's size.
            body.addView(this, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(ctx, 64)).apply {
                topMargin = dp(ctx, 12)
            })
        } else null

        // Settings rows: a label, then a chip "radio" group
        fun label(text: String) = TextView(ctx).apply {
            // Labels are shown upper-cased no matter how the string resource is cased.
            this.text = text.uppercase(); setTextColor(textSecondary); textSize = 12f
            letterSpacing = 0.08f; typeface = Typeface.DEFAULT_BOLD
            setPadding(0, dp(ctx, 16), 0, dp(ctx, 6))
        }
        // Horizontal scrolling — more options than a row fits
        fun chips(options: List<Pair<String, Boolean>>, onSelect: (Int) -> Unit): View {
            val row = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }
            // Declared before paint so paint can close over it; it is filled only after the chips
            // exist, because their click listeners call paint.
            var views = listOf<TextView>()
            // Restyles every chip, so only index sel looks selected; an index that matches no chip
            // (such as -1) leaves them all unselected.
            fun paint(sel: Int) {
                views.forEachIndexed { j, tv ->
                    val on = j == sel
                    tv.background = GradientDrawable().apply {
                        setColor(if (on) accent else surface2)
                        cornerRadius = dp(ctx, 20).toFloat()
                    }
                    tv.setTextColor(if (on) onAccent else textColor)
                    tv.typeface = if (on) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                }
            }
            views = options.mapIndexed { i, (text, _) ->
                TextView(ctx).apply {
                    this.text = text; textSize = 14f; gravity = Gravity.CENTER
                    setPadding(dp(ctx, 16), dp(ctx, 9), dp(ctx, 16), dp(ctx, 9))
                    // The highlight changes locally first, then the choice is reported; KidsLock
                    // is never read back here.
                    setOnClickListener { paint(i); onSelect(i) }
                    row.addView(this, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                        marginEnd = dp(ctx, 8)
                    })
                }
            }
            // indexOfFirst gives -1 when no option is flagged, so no chip starts highlighted; if
            // several are flagged, only the first is.
            paint(options.indexOfFirst { it.second })
            return HorizontalScrollView(ctx).apply {
                isHorizontalScrollBarEnabled = false
                addView(row)
            }
        }

        // Matched against 6 and 12 below; any other stored value leaves the age row with nothing
        // selected.
        val ageGroup = KidsLock.ageGroup(ctx)
        body.addView(label(ctx.getString(R.string.kids_age_title)))
        // Each entry pairs the value that is stored with the label that is shown.
        val ageOpts = listOf(6 to "0–6", 12 to "7–12")
        body.addView(chips(ageOpts.map { it.second to (it.first == ageGroup) }) {
            KidsLock.setAge(ctx, ageOpts[it].first)
        })

        val curLimit = KidsLock.dailyLimit(ctx)
        body.addView(label(ctx.getString(R.string.kids_limit_title_dlg)))
        // Values are minutes, and 0 shows the "off" label; for example, 30 is shown as "30 min".
        val limitOpts = listOf(0, 30, 60, 90, 120)
        body.addView(chips(limitOpts.map {
            (if (it == 0) ctx.getString(R.string.kids_off) else "$it min") to (it == curLimit)
        }) { KidsLock.setDailyLimit(ctx, limitOpts[it]) })

        // Bedtime: Off, or a fixed evening-to-morning window (hours, stored as minutes)
        val sleepOn = KidsLock.sleepOn(ctx)
        val sleepStart = KidsLock.sleepStart(ctx)
        val sleepEnd = KidsLock.sleepEnd(ctx)
        body.addView(label(ctx.getString(R.string.kids_sleep_title_dlg)))
        // null is the Off chip; each pair is a start and end hour, such as 21 to 7.
        val sleepOpts: List<Pair<Int, Int>?> = listOf(null, 20 to 7, 21 to 7, 22 to 8)
        body.addView(chips(sleepOpts.map { o ->
            if (o == null) ctx.getString(R.string.kids_off) to !sleepOn
            else {
                // For 21 to 7 this gives "21:00–07:00". The chip is selected only when sleep is on
                // and the stored values are 1260 and 420 minutes.
                val label = String.format("%02d:00–%02d:00", o.first, o.second)
                label to (sleepOn && sleepStart == o.first * 60 && sleepEnd == o.second * 60)
            }
        }) { j ->
            sleepOpts[j]?.let { (a, b) -> KidsLock.setSleep(ctx, true, a * 60, b * 60) }
                ?: KidsLock.setSleep(ctx, false, sleepStart, sleepEnd)
        })

        // Avatar row: a default entry first, then the avatars from assets
        body.addView(label(ctx.getString(R.string.kids_avatar_row)))
        // A null listing becomes an empty list. The sort fixes the order, so a saved avatar index
        // points to the same file as long as the asset set does not change.
        val avatars = ctx.assets.list("avatars")?.sorted() ?: emptyList()
        val rv = RecyclerView(ctx).apply {
            layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
            overScrollMode = View.OVER_SCROLL_NEVER
        }
        // -1 means the default entry. Clicks change this captured var, and bind compares against
        // it.
        var chosen = KidsLock.kidAvatar(ctx)
        val size = dp(ctx, 52)
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // One extra slot for the default entry at position 0.
            override fun getItemCount() = avatars.size + 1

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val iv = ImageView(ctx).apply {
                    layoutParams = RecyclerView.LayoutParams(size, size).apply { marginEnd = dp(ctx, 8) }
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    outlineProvider = CircleOutlineProvider()
                    clipToOutline = true
                }
                return AvatarViewHolder(iv)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val iv = holder.itemView as ImageView
                // position 0 is the default entry (-1)
                val index = position - 1
                if (index < 0) {
                    iv.setImageDrawable(null)
                } else {
                    // Decodes the asset file again every time this position is bound.
                    iv.setImageBitmap(ctx.assets.open("avatars/${avatars[index]}").use { BitmapFactory.decodeStream(it) })
                }
                // The selected avatar gets a 3 dp ring in the accent colour; the others get a 1 dp
                // ring in the text colour.
                val selected = index == chosen
                iv.background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(surface2)
                    setStroke(dp(ctx, if (selected) 3 else 1), if (selected) accent else textColor)
                }
                iv.setOnClickListener {
                    // Saved straight away, like the chip rows, without waiting for Enable.
                    chosen = index
                    KidsLock.setKidAvatar(ctx, index)
                    // Rebinding every item clears the ring on the avatar that was selected before.
                    notifyDataSetChanged()
                }
            }
        }
        body.addView(rv, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size + dp(ctx, 4)))
        // start scrolled to the selected avatar
        rv.scrollToPosition((chosen + 1).coerceAtLeast(0))

        // Buttons: negative = close, positive = the main action
        val positive = v.findViewById<MaterialButton>(R.id.dialog_button_positive)
        val negative = v.findViewById<MaterialButton>(R.id.dialog_button_negative)
        negative.apply {
            visibility = View.VISIBLE
            text = ctx.getString(R.string.close)
            // Close saves nothing extra, because every setting was already written when it was
            // tapped.
            setOnClickListener { dlg.dismiss(); onChanged() }
        }
        positive.visibility = View.VISIBLE
        if (enabling) {
            positive.text = ctx.getString(R.string.kids_enable)
            positive.setOnClickListener {
                // If there is no PIN field, this is an empty string.
                val code = pin?.text?.toString().orEmpty()
                if (!KidsLock.isValidPin(code)) {
                    Toast.makeText(ctx, ctx.getString(R.string.kids_pin_invalid), Toast.LENGTH_LONG).show()
                    // Returning here keeps the card open so the user can correct the PIN.
                    pin?.requestFocus(); return@setOnClickListener
                }
                KidsLock.enable(ctx, code)
                Toast.makeText(ctx, ctx.getString(R.string.kids_enabled), Toast.LENGTH_LONG).show()
                dlg.dismiss(); onChanged()
            }
        } else {
            positive.text = ctx.getString(R.string.kids_disable)
            positive.setOnClickListener {
                // Disables straight from this button; the card asks for no PIN in this mode.
                KidsLock.forceDisable(ctx)
                Toast.makeText(ctx, ctx.getString(R.string.kids_disabled), Toast.LENGTH_LONG).show()
                dlg.dismiss(); onChanged()
            }
        }
        // Back on the fresh setup: if a PIN was started (at least one digit),
        // ask before throwing it away. Empty → just close.
        dlg.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && enabling && pin?.text?.isNotEmpty() == true) {
                // Both key-down and key-up are consumed, but only key-up opens the prompt, so one
                // press shows it once.
                if (event.action == KeyEvent.ACTION_UP) {
                    CustomDialog(ctx).create()
                        .setTitle(ctx.getString(R.string.discard_title))
                        .setMessage(ctx.getString(R.string.discard_msg))
                        .onPositive(ctx.getString(R.string.discard)) { dlg.dismiss(); onChanged() }
                        .onNegative(ctx.getString(R.string.keep_editing))
                        .build().show()
                }
                // Consuming the key stops the dialog cancelling itself, so it stays open while the
                // prompt decides.
                true // every stage of the back handled here
            } else false
        }
        // dismiss() does not fire the cancel listener, so onChanged never runs twice on the button
        // paths.
        dlg.setOnCancelListener { onChanged() } // callback also when cancelled

        dlg.show()
        // Open with the number pad already up
        pin?.let {
            // The 250 ms delay gives the newly shown window time to take focus before the keyboard
            // is requested.
            it.postDelayed({
                it.requestFocus()
                (ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .showSoftInput(it, 0)
            }, 250)
        }
    }
}
