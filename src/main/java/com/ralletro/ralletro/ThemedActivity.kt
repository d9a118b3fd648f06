/*
 * Base of every screen. Before the content is created it installs StyleFactory as the inflater's
 * factory and layers the chosen theme onto the activity through ThemeManager; it draws edge to
 * edge and hands the system bar insets to onSystemInsets, puts the theme's AnimatedBackgroundView
 * behind the content where animations may run, recreates on resume when the theme version moved,
 * and counts foreground time through KidsGuard, closing a start that Kids mode blocks. Subclasses
 * switch each of these off through the open properties.
 */
package com.ralletro.ralletro

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

abstract class ThemedActivity : AppCompatActivity() {

    /** Recreate on resume when ThemeManager.version changed while this screen was away. */
    open val recreateOnThemeChange: Boolean = true

    /** Navigation bar painted in the theme's solid background; false leaves it transparent. */
    open val solidNavBar: Boolean = true

    /** Count this screen's foreground time and close it when Kids mode blocks a start. */
    open val kidsGuardEnabled: Boolean = true

    /** Put the theme's animated background behind the content. */
    open val animatedBackground: Boolean = true

    /** Content runs under a transparent status bar instead of below it. */
    open val transparentStatusBar: Boolean = false

    /** The screen opens with a header image, which runs under the status bar. */
    open val hasHeaderImage: Boolean get() = false

    private var themeVersion = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        layoutInflater.factory2 = StyleFactory(this)
        ThemeManager.apply(this)
        themeVersion = ThemeManager.version
        KidsLock.init(this)
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor =
            if (solidNavBar) ThemeManager.color(this, R.attr.appBgSolid) else Color.TRANSPARENT
        val content = findViewById<View>(android.R.id.content)
        ViewCompat.setOnApplyWindowInsetsListener(content) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            onSystemInsets(bars.top, bars.bottom, bars.left, bars.right)
            insets
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val type = ThemeManager.animType(ThemeManager.currentId)
        if (animatedBackground && type != 0 && AnimatedBackgroundView.shouldRun(this)) {
            findViewById<ViewGroup>(android.R.id.content).addView(
                AnimatedBackgroundView(this, type), 0,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /** System bar insets in pixels; by default they become the content's padding. */
    open fun onSystemInsets(top: Int, bottom: Int, left: Int, right: Int) {
        applyGenericInsets(top, bottom, left, right)
    }

    /**
     * Pads the content by the insets; the top one only where the content does not run under the
     * status bar.
     */
    fun applyGenericInsets(top: Int, bottom: Int, left: Int, right: Int) {
        val underBar = transparentStatusBar || hasHeaderImage
        findViewById<View>(android.R.id.content).setPadding(left, if (underBar) 0 else top, right, bottom)
    }

    override fun onStart() {
        super.onStart()
        if (!kidsGuardEnabled) return
        KidsGuard.onStart(this)
        val reason = KidsGuard.blockReason(this)
        if (reason != 0) {
            Toast.makeText(this, if (reason == 2) R.string.kids_blocked_sleep else R.string.kids_blocked_limit,
                Toast.LENGTH_LONG).show()
            finishAffinity()
        }
    }

    override fun onStop() {
        if (kidsGuardEnabled) KidsGuard.onStop(this)
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        if (recreateOnThemeChange && themeVersion != ThemeManager.version) {
            themeVersion = ThemeManager.version
            recreate()
        }
    }
}
