/*
 * Adds up this device's foreground time per local day in the kids_usage preferences and decides
 * whether Kids mode blocks a new start. Activities call onStart and onStop in pairs. The active
 * count and start time live only in memory, and the elapsed seconds are written when the count
 * drops to zero. blockReason checks, in order, the extra-time window, the sleep window and the
 * daily limit, all read from KidsLock.
 */
package com.ralletro.ralletro

import android.content.Context

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Watch-time enforcement for Kids mode. Tracks how long this device has had a ralletro
 * activity in the foreground TODAY and decides whether a fresh start should be blocked by
 * the limit or by the sleep window, with an extra-time override. The counter resets each
 * local day (it is keyed by YYYY-MM-DD).
 */
object KidsGuard {
    private fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    private fun stored(ctx: Context): Long {
        val sp = ctx.applicationContext.getSharedPreferences("kids_usage", Context.MODE_PRIVATE)
        // Seconds stored under another date count as zero, which is how usage resets each day.
        return if (sp.getString("date", "") == today()) sp.getLong("sec", 0L) else 0L
    }
    private fun add(ctx: Context, sec: Long) {
        ctx.applicationContext.getSharedPreferences("kids_usage", Context.MODE_PRIVATE)
            .edit().putString("date", today()).putLong("sec", stored(ctx) + sec).apply()
    }

    private var active = 0
    private var startTs = 0L

    /** Call from onStart of every foreground activity. */
    fun onStart(ctx: Context) {
        if (!KidsLock.enabled) return
        // Only the first of several overlapping activities starts the clock, so switching screens
        // doesn't count the same time twice.
        if (active++ == 0) startTs = System.currentTimeMillis()
    }

    /** Call from onStop. */
    fun onStop(ctx: Context) {
        if (active > 0 && --active == 0) {
            add(ctx, ((System.currentTimeMillis() - startTs) / 1000))
        }
    }

    /** Seconds used so far today, including the current in-progress session (no flush). */
    fun usedToday(ctx: Context): Long {
        var sec = stored(ctx)
        if (active > 0) sec += (System.currentTimeMillis() - startTs) / 1000
        return sec
    }

    /** 0 = allowed, 1 = time limit reached, 2 = sleep time. Honors an active extra-time window. */
    fun blockReason(ctx: Context): Int {
        if (!KidsLock.enabled) return 0
        if (System.currentTimeMillis() < KidsLock.extraUntil(ctx)) return 0
        if (KidsLock.sleepOn(ctx)) {
            val cal = Calendar.getInstance()
            val now = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)
            val s = KidsLock.sleepStart(ctx); val e = KidsLock.sleepEnd(ctx)
            // Times are minutes since midnight. When start is after end, the window wraps
            // midnight, so start 1260 and end 420 block 21:00 through 06:59.
            val inSleep = if (s <= e) now in s until e else (now >= s || now < e)
            if (inSleep) return 2
        }
        val limit = KidsLock.dailyLimit(ctx)
        // The limit is in minutes, so a limit of 60 blocks once 3600 seconds have been used.
        if (limit > 0 && usedToday(ctx) >= limit * 60L) return 1
        return 0
    }
}
