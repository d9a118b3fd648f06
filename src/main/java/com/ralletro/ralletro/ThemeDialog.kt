/*
 * The theme picker of the settings screen: one row per ThemeManager theme (the current one marked,
 * each with a swatch of its accent; "Custom" asks for a picture first), then rows for the accent
 * colour, the animated background and its battery saver, and the list-title style (ItemStyle).
 * Every change is stored at once and reported through onChanged, which recreates the screen.
 */
package com.ralletro.ralletro

import android.app.Activity
import android.graphics.drawable.GradientDrawable

object ThemeDialog {

    private fun swatch(color: Int) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
        setSize(48, 48)
    }

    fun show(activity: Activity, onChanged: () -> Unit, onPickCustomBg: () -> Unit) {
        ThemeManager.load(activity)
        CustomDialog(activity).create()
            .setTitle(activity.getString(R.string.theme_title))
            .setCancelable(true)
            .apply {
                ThemeManager.THEMES.forEach { t ->
                    addAction(activity.getString(t.nameRes), swatch(t.accent), t.id == ThemeManager.currentId) {
                        if (t.id == "custom") onPickCustomBg()
                        else { ThemeManager.set(activity, t.id); onChanged() }
                    }
                }
                addAction(activity.getString(R.string.theme_accent), R.drawable.ic_star) { showAccents(activity, onChanged) }
                addCheckableAction(activity.getString(R.string.theme_anim), AnimatedBackgroundView.enabled(activity)) {
                    AnimatedBackgroundView.setEnabled(activity, it); onChanged()
                }
                addCheckableAction(activity.getString(R.string.theme_anim_saver), AnimatedBackgroundView.saver(activity)) {
                    AnimatedBackgroundView.setSaver(activity, it)
                }
                addCheckableAction(activity.getString(R.string.theme_item_fill), ItemStyle.fill(activity)) {
                    ItemStyle.setFill(activity, it)
                }
                addCheckableAction(activity.getString(R.string.theme_item_fade), ItemStyle.fade(activity)) {
                    ItemStyle.setFade(activity, it)
                }
                val aligns = listOf(R.string.theme_align_left, R.string.theme_align_center, R.string.theme_align_right)
                addAction(activity.getString(R.string.theme_item_align, activity.getString(aligns[ItemStyle.align(activity)])),
                    R.drawable.ic_settings) {
                    ItemStyle.setAlign(activity, (ItemStyle.align(activity) + 1) % aligns.size); onChanged()
                }
            }
            .onNegative(activity.getString(R.string.close)).build().show()
    }

    private fun showAccents(activity: Activity, onChanged: () -> Unit) {
        val current = ThemeManager.accentIndex(activity)
        CustomDialog(activity).create()
            .setTitle(activity.getString(R.string.theme_accent))
            .setCancelable(true)
            .apply {
                addAction(activity.getString(R.string.theme_accent_default), swatch(ThemeManager.current().accent), current == -1) {
                    ThemeManager.setAccent(activity, -1); onChanged()
                }
                ThemeManager.ACCENTS.forEachIndexed { i, a ->
                    addAction(activity.getString(a.nameRes), swatch(a.color), current == i) {
                        ThemeManager.setAccent(activity, i); onChanged()
                    }
                }
            }
            .onNegative(activity.getString(R.string.close)).build().show()
    }
}
