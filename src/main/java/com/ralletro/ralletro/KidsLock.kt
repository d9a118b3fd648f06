/*
 * Kids mode settings kept in the kids_lock preferences: whether it is on and its 4-digit PIN, the
 * age group sent with content requests, the daily limit, the bedtime window, the kid's avatar and
 * the extra-time window KidsGuard honours. init loads the on/off switch into memory once per
 * process; verifyPin counts wrong tries and, after MAX_TRIES in a row, refuses every PIN until a
 * lockout has passed (waitSeconds tells how long).
 */
package com.ralletro.ralletro

import android.content.Context
import android.content.SharedPreferences

object KidsLock {
    private const val PREFS = "kids_lock"
    private const val MAX_TRIES = 5
    private const val LOCKOUT_MS = 30_000L

    @Volatile
    var enabled = false
        private set
    private var loaded = false
    private var failures = 0
    private var lockedUntil = 0L

    private fun sp(ctx: Context): SharedPreferences =
        ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun init(ctx: Context) {
        if (loaded) return
        enabled = sp(ctx).getBoolean("enabled", false)
        loaded = true
    }

    fun isValidPin(pin: String) = pin.length == 4 && pin.all { it in '0'..'9' }

    fun enable(ctx: Context, pin: String) {
        sp(ctx).edit().putBoolean("enabled", true).putString("pin", pin).apply()
        enabled = true
        loaded = true
        failures = 0
    }

    fun forceDisable(ctx: Context) {
        sp(ctx).edit().putBoolean("enabled", false).remove("pin").apply()
        enabled = false
        loaded = true
    }

    fun verifyPin(ctx: Context, pin: String): Boolean {
        if (waitSeconds() > 0) return false
        if (pin == sp(ctx).getString("pin", null)) {
            failures = 0
            return true
        }
        if (++failures >= MAX_TRIES) {
            failures = 0
            lockedUntil = System.currentTimeMillis() + LOCKOUT_MS
        }
        return false
    }

    /** Seconds left of the lockout after too many wrong PINs; 0 when PIN entry is allowed. */
    fun waitSeconds(): Int =
        ((lockedUntil - System.currentTimeMillis() + 999) / 1000).coerceAtLeast(0L).toInt()

    /** 6 (ages 0–6) or 12 (ages 7–12). */
    fun ageGroup(ctx: Context) = sp(ctx).getInt("age", 12)
    fun setAge(ctx: Context, age: Int) = sp(ctx).edit().putInt("age", age).apply()

    /** Minutes a day, 0 = no limit. */
    fun dailyLimit(ctx: Context) = sp(ctx).getInt("daily_limit", 0)
    fun setDailyLimit(ctx: Context, minutes: Int) = sp(ctx).edit().putInt("daily_limit", minutes).apply()

    fun sleepOn(ctx: Context) = sp(ctx).getBoolean("sleep_on", false)
    /** Minutes since midnight. */
    fun sleepStart(ctx: Context) = sp(ctx).getInt("sleep_start", 21 * 60)
    fun sleepEnd(ctx: Context) = sp(ctx).getInt("sleep_end", 7 * 60)
    fun setSleep(ctx: Context, on: Boolean, startMin: Int, endMin: Int) =
        sp(ctx).edit().putBoolean("sleep_on", on).putInt("sleep_start", startMin).putInt("sleep_end", endMin).apply()

    /** Index into the sorted assets/avatars listing, -1 = the default picture. */
    fun kidAvatar(ctx: Context) = sp(ctx).getInt("avatar", -1)
    fun setKidAvatar(ctx: Context, index: Int) = sp(ctx).edit().putInt("avatar", index).apply()

    /** Epoch ms until which limits and bedtime are lifted. */
    fun extraUntil(ctx: Context) = sp(ctx).getLong("extra_until", 0L)
}
