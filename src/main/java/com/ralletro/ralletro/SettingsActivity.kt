/*
 * Builds the settings screen in code inside a shared generic layout, as one card of rows for
 * language, kids lock, theme, stream method, DNS, notifications, diagnostics, storage and app
 * version. Most rows come from settingRow, which returns the row and its trailing value view; the
 * activity keeps those value views in fields so updateUi and loadStreamMethod can fill them later.
 * Taps open dialogs, and their callbacks either refresh a value view, call recreate, or restart
 * the app. Disk work runs on the IO dispatcher inside lifecycleScope, and UI updates happen back
 * on the main thread.
 */
package com.ralletro.ralletro

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.ralletro.ralletro.network.DnsConfig
import com.ralletro.ralletro.utils.SetLanguage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Extends ThemedActivity, so the colours read through ThemeManager.color come from the active
 * theme, and a recreate after a theme change redraws every view.
 */
class SettingsActivity : ThemedActivity() {

    private lateinit var backButton: ImageButton
    private lateinit var languageSettingItem: RelativeLayout
    private lateinit var dnsSettingItem: RelativeLayout
    /**
     * Value view of the language row. It is filled only by updateUi.
     */
    private lateinit var currentLanguageTextView: TextView
    /**
     * Value view of the DNS row, set from DnsConfig.userMode in updateUi and again after the DNS
     * dialog closes.
     */
    private lateinit var currentDnsTextView: TextView
    private lateinit var appVersionTextView: TextView
    /**
     * Trailing value views taken from settingRow results in onCreate. They must be assigned before
     * updateUi runs, or the lateinit access throws.
     */
    private lateinit var themeValue: TextView
    private lateinit var kidsValue: TextView
    private lateinit var methodValue: TextView
    /**
     * Stream method code from the account profile. It stays null until loadStreamMethod succeeds,
     * and methodLabel shows a dash for null.
     */
    private var streamMethod: String? = null

    // Pick a background photo (supported image) and set it as custom theme background.
    private val pickBg = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { saveCustomBg(it) }
    }

    /**
     * Copies the picked image on the IO dispatcher, then, back on the main thread, switches the
     * theme to "custom" and recreates the activity so the new background appears. If the copy
     * fails, a long toast is shown and the theme is left as it was.
     */
    private fun saveCustomBg(uri: Uri) = lifecycleScope.launch {
        val ok = withContext(Dispatchers.IO) { saveBackgroundFile(this@SettingsActivity, uri) }
        if (ok) {
            ThemeManager.set(this@SettingsActivity, "custom")
            recreate()
        } else Toast.makeText(this@SettingsActivity, getString(R.string.avatar_failed), Toast.LENGTH_LONG).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses a generic list layout. Its header, sort and search views are hidden because this
        // screen only needs the back button and title.
        setContentView(R.layout.activity_generic)

        backButton = findViewById(R.id.likedBackButton)
        findViewById<TextView>(R.id.likedTitleTextView).text = getString(R.string.settings)
        findViewById<ImageButton>(R.id.sortButton)?.visibility = View.GONE
        findViewById<ImageButton>(R.id.searchButton)?.visibility = View.GONE
        findViewById<View>(R.id.movieHeaderImage)?.visibility = View.GONE
        findViewById<View>(R.id.headerGradient)?.visibility = View.GONE

        val root = findViewById<ConstraintLayout>(R.id.constraintLayout)

        // The scroll view gets a generated id because it is added to a ConstraintLayout, and views
        // there need an id for constraints to resolve.
        val scroll = NestedScrollView(this).apply { id = View.generateViewId(); isFillViewport = true }
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL; setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16))
        }
        val card = CardView(this).apply {
            setCardBackgroundColor(ThemeManager.color(this@SettingsActivity, R.attr.appSurface))
            radius = dpToPx(16).toFloat(); cardElevation = dpToPx(4).toFloat()
        }
        val cardContent = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // The card holds one vertical column of rows with dividers between them.
        card.addView(cardContent, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        // Built inline instead of through settingRow. The icon must be added first, because the
        // title's RIGHT_OF rule reads getChildAt(0).
        languageSettingItem = RelativeLayout(this).apply {
            id = View.generateViewId(); setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16)); isClickable = true; isFocusable = true
            addView(ImageView(this@SettingsActivity).apply { id = View.generateViewId(); setImageResource(R.drawable.ic_language); ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ThemeManager.color(this@SettingsActivity, R.attr.appText))) },
                RelativeLayout.LayoutParams(dpToPx(24), dpToPx(24)).apply { addRule(RelativeLayout.ALIGN_PARENT_START); addRule(RelativeLayout.CENTER_VERTICAL); setMarginEnd(dpToPx(16)) })
            // getChildAt(0) is the icon added on the line above. Reordering these addView calls
            // would anchor the title to the wrong view.
            addView(TextView(this@SettingsActivity).apply { id = View.generateViewId(); text = getString(R.string.language); setTextColor(ThemeManager.color(this@SettingsActivity, R.attr.appText)); textSize = 16f },
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.RIGHT_OF, getChildAt(0).id); addRule(RelativeLayout.CENTER_VERTICAL) })
            currentLanguageTextView = TextView(this@SettingsActivity).apply { id = View.generateViewId(); setTextColor(ThemeManager.color(this@SettingsActivity, R.attr.appTextSecondary)); textSize = 16f }
            addView(currentLanguageTextView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.ALIGN_PARENT_END); addRule(RelativeLayout.CENTER_VERTICAL) })
        }
        cardContent.addView(languageSettingItem)
        // The 1dp divider is indented 56dp, which is 16 padding + 24 icon + 16 icon margin, so it
        // starts under the row titles.
        cardContent.addView(createDivider(this), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1)).apply { setMarginStart(dpToPx(56)) })

        // ── Kids lock entry ────────────────────────────────────────
        val kidsRow = settingRow(R.drawable.ic_lock, getString(R.string.kids_lock_title))
        kidsValue = kidsRow.second
        // Reads the lock state once here. After that, only the KidsLockDialog callbacks in
        // onKidsToggle update this text.
        kidsValue.text = getString(if (KidsLock.enabled) R.string.kids_state_on else R.string.kids_off)
        kidsRow.first.setOnClickListener { onKidsToggle() }
        cardContent.addView(kidsRow.first); cardContent.addView(createDivider(this), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1)).apply { setMarginStart(dpToPx(56)) })

        // ── Theme entry (opens the theme dialog) ───────────────────
        val themeRow = settingRow(R.drawable.ic_star, getString(R.string.theme_title))
        themeValue = themeRow.second
        // The first callback recreates the activity after a theme is chosen. The second opens the
        // image picker for any image type, whose result goes to saveCustomBg.
        themeRow.first.setOnClickListener { ThemeDialog.show(this, { recreate() }, { pickBg.launch("image/*") }) }
        cardContent.addView(themeRow.first); cardContent.addView(createDivider(this), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1)).apply { setMarginStart(dpToPx(56)) })

        // ── Stream method entry, account-synced ────────────────────
        val methodRow = settingRow(R.drawable.ic_play, getString(R.string.stream_method_title))
        methodValue = methodRow.second
        methodRow.first.setOnClickListener { showMethodDialog() }
        cardContent.addView(methodRow.first); cardContent.addView(createDivider(this), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1)).apply { setMarginStart(dpToPx(56)) })

        // Same three-child structure as the language row. Its value text comes from updateUi.
        dnsSettingItem = RelativeLayout(this).apply {
            setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16)); isClickable = true; isFocusable = true
            addView(ImageView(this@SettingsActivity).apply { id = View.generateViewId(); setImageResource(R.drawable.ic_settings); ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ThemeManager.color(this@SettingsActivity, R.attr.appText))) },
                RelativeLayout.LayoutParams(dpToPx(24), dpToPx(24)).apply { addRule(RelativeLayout.ALIGN_PARENT_START); addRule(RelativeLayout.CENTER_VERTICAL); setMarginEnd(dpToPx(16)) })
            addView(TextView(this@SettingsActivity).apply { id = View.generateViewId(); text = getString(R.string.dns_settings); setTextColor(ThemeManager.color(this@SettingsActivity, R.attr.appText)); textSize = 16f },
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.RIGHT_OF, getChildAt(0).id); addRule(RelativeLayout.CENTER_VERTICAL) })
            currentDnsTextView = TextView(this@SettingsActivity).apply { id = View.generateViewId(); setTextColor(ThemeManager.color(this@SettingsActivity, R.attr.appTextSecondary)); textSize = 16f }
            addView(currentDnsTextView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.ALIGN_PARENT_END); addRule(RelativeLayout.CENTER_VERTICAL) })
        }
        cardContent.addView(dnsSettingItem)
        cardContent.addView(createDivider(this), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1)).apply { setMarginStart(dpToPx(56)) })

        // ── Notification settings ──────────────────────────────────
        val notifRow = settingRow(R.drawable.ic_notifications, getString(R.string.notification_settings))
        // Rows that only open a dialog hide their value view, so nothing sits on the right.
        notifRow.second.visibility = View.GONE
        notifRow.first.setOnClickListener { NotificationSettings.show(this) }
        cardContent.addView(notifRow.first); cardContent.addView(createDivider(this), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1)).apply { setMarginStart(dpToPx(56)) })

        // ── Diagnostics ────────────────────────────────────────────
        val diagRow = settingRow(R.drawable.ic_info, getString(R.string.diag_title))
        diagRow.second.visibility = View.GONE
        diagRow.first.setOnClickListener { showDiagnostics() }
        cardContent.addView(diagRow.first); cardContent.addView(createDivider(this), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1)).apply { setMarginStart(dpToPx(56)) })

        // ── Clear storage (cache + downloads sizes) ────────────────
        val storageRow = settingRow(R.drawable.ic_remove, getString(R.string.clear_storage_title))
        storageRow.second.visibility = View.GONE
        storageRow.first.setOnClickListener { showClearStorage() }
        cardContent.addView(storageRow.first); cardContent.addView(createDivider(this), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1)).apply { setMarginStart(dpToPx(56)) })

        // This row does not set isClickable, but setting a click listener makes the view clickable
        // anyway.
        val appVersionItem = RelativeLayout(this).apply {
            setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16))
            addView(ImageView(this@SettingsActivity).apply { id = View.generateViewId(); setImageResource(R.drawable.ic_info); ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ThemeManager.color(this@SettingsActivity, R.attr.appText))) },
                RelativeLayout.LayoutParams(dpToPx(24), dpToPx(24)).apply { addRule(RelativeLayout.ALIGN_PARENT_START); addRule(RelativeLayout.CENTER_VERTICAL); setMarginEnd(dpToPx(16)) })
            addView(TextView(this@SettingsActivity).apply { id = View.generateViewId(); text = getString(R.string.app_version); setTextColor(ThemeManager.color(this@SettingsActivity, R.attr.appText)); textSize = 16f },
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.RIGHT_OF, getChildAt(0).id); addRule(RelativeLayout.CENTER_VERTICAL) })
            appVersionTextView = TextView(this@SettingsActivity).apply { id = View.generateViewId(); setTextColor(ThemeManager.color(this@SettingsActivity, R.attr.appTextSecondary)); textSize = 16f }
            addView(appVersionTextView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.ALIGN_PARENT_END); addRule(RelativeLayout.CENTER_VERTICAL) })
            setOnClickListener {
                // A missing or null versionName, or a failed package lookup, all show as "?" in
                // the about message.
                val vName = try { packageManager.getPackageInfo(packageName, 0).versionName } catch (_: Exception) { null } ?: "?"
                CustomDialog(this@SettingsActivity).create()
                    .setTitle(getString(R.string.about_title))
                    .setMessage(getString(R.string.about_msg, vName))
                    .addAction(getString(R.string.about_check), R.drawable.ic_replay) {
                        android.widget.Toast.makeText(this@SettingsActivity, getString(R.string.about_checking), android.widget.Toast.LENGTH_SHORT).show()
                        // The update check runs in lifecycleScope, so it is cancelled if the
                        // activity is destroyed first.
                        lifecycleScope.launch { checkForUpdates(this@SettingsActivity) }
                    }
                    .addAction(getString(R.string.about_whats_new), R.drawable.ic_open) {
                        // Opens the changes page in an external viewer. Any exception, such as no
                        // app handling the intent, is swallowed.
                        try { startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("https://app.example/api/android/changes.html"))) } catch (_: Exception) {}
                    }
                    .onNegative(getString(R.string.close)).build().show()
            }
        }
        cardContent.addView(appVersionItem)

        container.addView(card, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        // The scroll view must be added to root before its layoutParams are cast below, because
        // addView is what gives it ConstraintLayout.LayoutParams.
        scroll.addView(container); root.addView(scroll)
        (scroll.layoutParams as ConstraintLayout.LayoutParams).apply { width = 0; height = 0; topToTop = 0; bottomToBottom = 0; startToStart = 0; endToEnd = 0 }

        // updateUi fills the values that can be read locally right away. The stream method then
        // loads asynchronously and overwrites the method text when the profile call returns.
        setupClickListeners(); updateUi()
        loadStreamMethod()
    }

    /**
     * The divider colour comes from the theme attribute, so it follows theme changes after a
     * recreate.
     */
    private fun createDivider(c: Context) = View(c).apply { setBackgroundColor(ThemeManager.color(c, R.attr.appDivider)) }

    // ── Clear storage (disk cache + downloads) ─────────────────────
    private fun dirSize(f: java.io.File?): Long {
        // A missing path or a null directory counts as zero bytes.
        if (f == null || !f.exists()) return 0L
        if (f.isFile) return f.length()
        // Recursively sums file lengths. For a folder with files of 10 and 20 bytes and a
        // subfolder with one 5-byte file, the result is 35. An unreadable directory (listFiles
        // null) adds 0.
        return (f.listFiles()?.sumOf { dirSize(it) } ?: 0L)
    }
    /**
     * Formats bytes as a short, locale-aware size string such as "1.2 MB".
     */
    private fun fmt(b: Long) = android.text.format.Formatter.formatShortFileSize(this, b)

    private fun showClearStorage() {
        // Adds internal and external cache sizes. externalCacheDir can be null, and dirSize then
        // counts it as 0.
        val cache = dirSize(cacheDir) + dirSize(externalCacheDir)
        val downloads = dirSize(com.ralletro.ralletro.downloads.DownloadService.downloadsDir(this))
        // The sizes are measured once, when the dialog opens, and the message shows cache,
        // downloads and their total.
        CustomDialog(this).create()
            .setTitle(getString(R.string.clear_storage_title))
            .setMessage(getString(R.string.clear_storage_msg, fmt(cache), fmt(downloads), fmt(cache + downloads)))
            .addAction(getString(R.string.clear_cache_action), R.drawable.ic_remove) { clearCache() }
            .addAction(getString(R.string.clear_downloads_action), R.drawable.ic_remove) { confirmClearDownloads() }
            .onNegative(getString(R.string.cancel)).build().show()
    }

    private fun clearCache() = lifecycleScope.launch {
        // The disk cache is cleared on the IO dispatcher. The following lines run back on the main
        // thread, where Glide requires clearMemory to be called.
        withContext(Dispatchers.IO) { clearDiskCache(this@SettingsActivity) }   // off-main — disk I/O
        Glide.get(this@SettingsActivity).clearMemory()
        Toast.makeText(this@SettingsActivity, getString(R.string.clear_cache_done), Toast.LENGTH_LONG).show()
    }

    /**
     * Asks for confirmation before anything is deleted. Nothing is removed if the user cancels.
     */
    private fun confirmClearDownloads() {
        CustomDialog(this).create()
            .setTitle(getString(R.string.clear_downloads_action))
            .setMessage(getString(R.string.clear_downloads_confirm))
            .onPositive(getString(R.string.delete)) {
                // The repository is initialised with this context before it is read.
                val repo = com.ralletro.ralletro.downloads.DownloadRepository; repo.init(this)
                // Active downloads are cancelled through the service rather than removed here.
                // Inactive ones are dropped from the repository directly.
                repo.all().forEach { if (it.isActive) com.ralletro.ralletro.downloads.DownloadService.command(this, "cancel", it.fileId) else repo.remove(it.fileId) }
                // Then deletes each entry directly inside the downloads directory. A null listing
                // skips this step.
                com.ralletro.ralletro.downloads.DownloadService.downloadsDir(this).listFiles()?.forEach { it.delete() }
                Toast.makeText(this, getString(R.string.clear_downloads_done), Toast.LENGTH_LONG).show()
            }
            .onNegative(getString(R.string.cancel)).build().show()
    }

    // A settings row with an on/off switch.
    private fun switchRow(icon: Int, title: String, state: Boolean, onToggle: (Boolean) -> Unit): RelativeLayout {
        // Reuses settingRow with the value hidden, and uses smaller vertical padding to leave room
        // for the switch.
        val row = settingRow(icon, title); row.second.visibility = View.GONE
        row.first.setPadding(dpToPx(16), dpToPx(6), dpToPx(16), dpToPx(6))
        val sw = androidx.appcompat.widget.SwitchCompat(this).apply {
            // The switch itself ignores touches, so the whole row is the only tap target and the
            // switch just shows the state.
            isClickable = false; isFocusable = false; isChecked = state
        }
        row.first.addView(sw, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_END); addRule(RelativeLayout.CENTER_VERTICAL) })
        // Flips the switch first, then passes the new state to the callback.
        row.first.setOnClickListener { sw.isChecked = !sw.isChecked; onToggle(sw.isChecked) }
        return row.first
    }

    // A themed settings row (leading icon + title + trailing value). Returns (row, valueView).
    private fun settingRow(icon: Int, title: String): Pair<RelativeLayout, TextView> {
        // A tappable row with the platform's selectable background, which gives standard press
        // feedback.
        val row = RelativeLayout(this).apply {
            setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16)); isClickable = true; isFocusable = true
            val tv = android.util.TypedValue()
            // Resolves the theme's selectableItemBackground attribute to a drawable resource id.
            theme.resolveAttribute(android.R.attr.selectableItemBackground, tv, true)
            setBackgroundResource(tv.resourceId)
        }
        val iconView = ImageView(this).apply { id = View.generateViewId(); setImageResource(icon); ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ThemeManager.color(this@SettingsActivity, R.attr.appText))) }
        // The icon gets a generated id so the title can be placed RIGHT_OF it.
        row.addView(iconView, RelativeLayout.LayoutParams(dpToPx(24), dpToPx(24)).apply { addRule(RelativeLayout.ALIGN_PARENT_START); addRule(RelativeLayout.CENTER_VERTICAL); setMarginEnd(dpToPx(16)) })
        row.addView(TextView(this).apply { id = View.generateViewId(); text = title; setTextColor(ThemeManager.color(this@SettingsActivity, R.attr.appText)); textSize = 16f },
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.RIGHT_OF, iconView.id); addRule(RelativeLayout.CENTER_VERTICAL) })
        val value = TextView(this).apply { id = View.generateViewId(); setTextColor(ThemeManager.color(this@SettingsActivity, R.attr.appTextSecondary)); textSize = 16f }
        row.addView(value, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.ALIGN_PARENT_END); addRule(RelativeLayout.CENTER_VERTICAL) })
        // Returns the row and its value view, so callers can set the value text or hide it.
        return row to value
    }

    // ── Diagnostics ────────────────────────────────────────────────
    private fun showDiagnostics() {
        CustomDialog(this).create()
            .setTitle(getString(R.string.diag_title))
            .setMessage(getString(R.string.diag_msg))
            .addAction(getString(R.string.diag_send), R.drawable.ic_info) {
                // The callback reports success or failure of sending, and the toast wording
                // follows that result.
                Diagnostics.sendDiagnostics(this) { ok ->
                    Toast.makeText(this, getString(if (ok) R.string.diag_sent else R.string.diag_failed), Toast.LENGTH_LONG).show()
                }
            }
            .addAction(getString(R.string.diag_crash_toggle), R.drawable.ic_settings, Diagnostics.enabled(this)) {
                // Flips the stored crash-report setting, then reads it back so the toast reports
                // the state actually stored.
                Diagnostics.setEnabled(this, !Diagnostics.enabled(this))
                Toast.makeText(this, getString(if (Diagnostics.enabled(this)) R.string.diag_crash_on else R.string.diag_crash_off), Toast.LENGTH_SHORT).show()
            }
            .onNegative(getString(R.string.close)).build().show()
    }

    // ── Parental / Kids lock ───────────────────────────────────────
    private fun onKidsToggle() {
        // Changing an enabled lock first requires the PIN. Turning it on opens the lock dialog
        // directly. In both paths, the dialog callback refreshes the row text from
        // KidsLock.enabled.
        if (KidsLock.enabled) askPinToOpen { KidsLockDialog.show(this) { kidsValue.text = getString(if (KidsLock.enabled) R.string.kids_state_on else R.string.kids_off) } }
        else KidsLockDialog.show(this) { kidsValue.text = getString(if (KidsLock.enabled) R.string.kids_state_on else R.string.kids_off) }
    }

    // Fallback — disable Kids Lock via the ACCOUNT password (when PIN forgotten).
    private fun askAccountPassword() {
        // Reached from the "Forgot PIN?" action. The entered account password is passed to
        // disableKidsLock.
        CustomDialog(this).create()
            .setTitle(getString(R.string.kids_forgot_title))
            .setMessage(getString(R.string.kids_forgot_msg))
            .addInput(getString(R.string.kids_account_password), inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD)
            .onPositive(getString(R.string.kids_disable)) { a ->
                val pwd = a.getOrNull(0).orEmpty()
                // A missing input value becomes an empty string, and the call runs in
                // lifecycleScope; the row then shows the lock's new state, as the PIN path does.
                lifecycleScope.launch {
                    disableKidsLock(this@SettingsActivity, pwd)
                    kidsValue.text = getString(if (KidsLock.enabled) R.string.kids_state_on else R.string.kids_off)
                }
            }
            .onNegative(getString(R.string.cancel)).build().show()
    }

    /**
     * Shows the PIN dialog and calls onOk only after the validator accepts the PIN.
     */
    private fun askPinToOpen(onOk: () -> Unit) {
        // Lockout — block PIN entry while a cooldown is running.
        val wait = KidsLock.waitSeconds()
        // While KidsLock reports a positive cooldown, only a toast with the remaining seconds is
        // shown and no dialog opens.
        if (wait > 0) { android.widget.Toast.makeText(this, getString(R.string.kids_wait, wait), android.widget.Toast.LENGTH_LONG).show(); return }
        // "Forgot PIN?" action disables Kids Lock via account password.
        CustomDialog(this).create()
            .setTitle(getString(R.string.kids_enter_pin_title))
            .addInput(getString(R.string.kids_pin_hint), inputType = pinInput(), maxLength = 4)
            .addAction(getString(R.string.kids_forgot_pin), R.drawable.ic_lock) { askAccountPassword() }
            .autoPositiveAt(4)
            .validate { f -> if (KidsLock.verifyPin(this, f.getOrNull(0).orEmpty())) null else getString(R.string.kids_wrong_pin) }
            .onPositive(getString(R.string.kids_continue)) { onOk() }
            .onNegative(getString(R.string.cancel)).build().show()
    }

    // Stream method ───────────────────────────────────────────────
    private fun methodLabel(m: String?) = when (m) {
        "stream_host" -> getString(R.string.stream_method_2)
        "proxy_host" -> getString(R.string.stream_method_1)
        else -> "–"
    }
    /**
     * Fetches the profile and updates the method only when the call reports ok. On failure,
     * streamMethod keeps its previous value.
     */
    private fun loadStreamMethod() = lifecycleScope.launch {
        UserApi.call(this@SettingsActivity, "getProfileInfo").let { r ->
            if (r.ok) { streamMethod = r.data?.let { with(UserApi) { it.str("stream_method") } }; methodValue.text = methodLabel(streamMethod) }
        }
    }
    /**
     * Lists both methods and marks the current one as selected.
     */
    private fun showMethodDialog() {
        val opts = listOf("proxy_host" to getString(R.string.stream_method_1), "stream_host" to getString(R.string.stream_method_2))
        CustomDialog(this).create().setTitle(getString(R.string.stream_method_title)).setCancelable(true).apply {
            opts.forEach { (code, label) -> addAction(label, R.drawable.ic_play, streamMethod == code) {
                // Picking the method already in use does nothing. Another choice sends the code
                // through selectStreamMethod in lifecycleScope.
                if (streamMethod != code) lifecycleScope.launch {
                    if (selectStreamMethod(this@SettingsActivity, code)) { streamMethod = code; methodValue.text = methodLabel(code) }
                }
            } }
        }.onNegative(getString(R.string.cancel)).build().show()
    }

    private fun setupClickListeners() {
        // Wires the rows built inline in onCreate. The rows made by settingRow set their own
        // listeners there.
        backButton.setOnClickListener { finish() }
        languageSettingItem.setOnClickListener { showLanguageDialog() }
        // The DNS dialog calls updateUi when it closes, so the DNS label is refreshed.
        dnsSettingItem.setOnClickListener { DnsDialog.show(this) { updateUi() } }
    }

    private fun updateUi() {
        // Reloads the DNS configuration before userMode is read below.
        DnsConfig.load(this)
        themeValue.text = getString(ThemeManager.current().nameRes)
        methodValue.text = methodLabel(streamMethod)
        currentDnsTextView.text = DnsDialog.shortLabel(this, DnsConfig.userMode)
        // Uses the first app-specific locale if one is set, otherwise the system default.
        val currentLocale = SetLanguage.currentLocale(this) ?: java.util.Locale.getDefault()
        // Only a tag that lowercases exactly to "lt" shows the Lithuanian name. Any other tag,
        // including a regional one such as "lt-LT" (which becomes "lt-lt"), shows English.
        currentLanguageTextView.text = if (currentLocale.toLanguageTag().lowercase() == "lt") "Lietuvių" else "English"
        // Shows "N/A" when the package lookup throws.
        try { appVersionTextView.text = packageManager.getPackageInfo(packageName, 0).versionName } catch (_: Exception) { appVersionTextView.text = "N/A" }
    }

    private fun showLanguageDialog() {
        val languages = mapOf("en" to "English", "lt" to "Lietuvių")
        val flags = mapOf("en" to R.drawable.flag_en, "lt" to R.drawable.flag_lt)
        // With no app locale set, "en" is treated as current.
        val currentCode = SetLanguage.currentLocale(this)?.toLanguageTag() ?: "en"
        CustomDialog(this).create().setTitle(getString(R.string.choose_language)).setCancelable(true).apply {
            // A code without a flag falls back to the info icon. The current language is shown as
            // selected.
            languages.forEach { (code, name) -> addAction(name, AppCompatResources.getDrawable(this@SettingsActivity, flags[code] ?: R.drawable.ic_info)!!, currentCode.equals(code, true)) {
                // Stores and applies the new language, then restarts at the splash screen in a
                // cleared task. finishAffinity closes the remaining activities, so every screen is
                // rebuilt in the new locale.
                if (!currentCode.equals(code, true)) { SetLanguage.storeLanguage(this@SettingsActivity, code); SetLanguage.setLanguage(this@SettingsActivity, code); startActivity(Intent(this@SettingsActivity, SplashActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK) }); finishAffinity() }
            } }
        }.onNegative(getString(R.string.cancel)).build().show()
    }

    /**
     * Converts dp to pixels and truncates. For example, 16dp at density 2.75 gives 44px.
     */
    private fun dpToPx(dp: Int) = (dp * resources.displayMetrics.density).toInt()
    /**
     * Numeric password input, so the 4-digit PIN is typed on a number pad and masked.
     */
    private fun pinInput() = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD
}
