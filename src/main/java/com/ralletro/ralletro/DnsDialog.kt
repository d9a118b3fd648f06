/*
 * Maps DNS mode strings to display labels and shows a dialog with one action per mode in
 * DnsConfig.CHOICES. Choosing an action stores that mode through DnsConfig.setUserMode and then
 * calls the caller's callback.
 */
package com.ralletro.ralletro

import android.content.Context

import com.ralletro.ralletro.network.DnsConfig

/**
 * Picker for the DNS mode.
 */
object DnsDialog {

    private val labels = mapOf(
        "auto" to R.string.dns_auto,
        "cloudflare" to R.string.dns_cloudflare,
        "google" to R.string.dns_google,
        "quad9" to R.string.dns_quad9
    )

    /**
     * A mode missing from labels gets the auto string, so an unrecognised mode like "other" shows
     * dns_auto.
     */
    fun label(context: Context, mode: String): String =
        context.getString(labels[mode] ?: R.string.dns_auto)

    fun shortLabel(context: Context, mode: String): String = context.getString(
        when (mode) {
            "cloudflare" -> R.string.dns_short_cloudflare
            "google" -> R.string.dns_short_google
            "quad9" -> R.string.dns_short_quad9
            else -> R.string.dns_short_auto
        }
    )

    fun show(context: Context, onChanged: () -> Unit) {
        // Runs before DnsConfig.userMode is read to decide which action is highlighted.
        DnsConfig.load(context)
        CustomDialog(context)
            .create()
            .setTitle(context.getString(R.string.dns_title))
            .setMessage(context.getString(R.string.dns_hint))
            .apply {
                DnsConfig.CHOICES.forEach { mode ->
                    addAction(
                        label(context, mode),
                        R.drawable.ic_settings,
                        DnsConfig.userMode == mode
                    ) {
                        // onChanged runs only after setUserMode returns, so callers see the new
                        // mode.
                        DnsConfig.setUserMode(context, mode)
                        onChanged()
                    }
                }
            }
            .onNegative(context.getString(R.string.cancel))
            .build()
            .show()
    }
}
