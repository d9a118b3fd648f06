/*
 * Decides whether animated effects may run. It combines a cached default based on device
 * capability with a per-call check that consults AnimatedBackgroundView and the view's hardware
 * acceleration.
 */
package com.ralletro.ralletro

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.view.View

object AnimPolicy {

    /**
     * This stays null until the first defaultOn call. After that, the computed result is reused
     * for the rest of the process.
     */
    @Volatile private var cached: Boolean? = null

    fun defaultOn(ctx: Context): Boolean {
        cached?.let { return it }
        val result = compute(ctx)
        cached = result
        return result
    }

    fun allowed(ctx: Context, v: View? = null): Boolean {
        if (!AnimatedBackgroundView.enabled(ctx)) return false
        // Once enabled, an explicit(ctx) result of true skips the acceleration check. Otherwise a
        // null view counts as allowed, and a given view must be hardware accelerated.
        if (AnimatedBackgroundView.explicit(ctx)) return true
        return v == null || v.isHardwareAccelerated
    }

    private fun compute(ctx: Context): Boolean {
        val am = ctx.applicationContext
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        if (am.isLowRamDevice) return false
        val mi = ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }
        // 3_072 MiB is 3,221,225,472 bytes, computed as a Long. Devices with less total memory are
        // excluded.
        if (mi.totalMem < 3_072L * 1024 * 1024) return false
        if (Runtime.getRuntime().availableProcessors() < 6) return false
        val fp = (Build.FINGERPRINT ?: "").lowercase()
        val hw = (Build.HARDWARE ?: "").lowercase()
        val model = (Build.MODEL ?: "").lowercase()
        if (fp.contains("generic") || fp.contains("emulator") ||
            hw.contains("goldfish") || hw.contains("ranchu") ||
            model.contains("sdk_gphone") || model.contains("emulator")) return false
        return true
    }
}
