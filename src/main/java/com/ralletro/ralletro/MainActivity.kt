/*
 * The home screen, with a file-private log tag and a home-load timestamp readable across threads.
 */
package com.ralletro.ralletro

private const val TAG = "MainActivity"

/** Time in milliseconds at which the home screen was last loaded. */
@Volatile
private var homeLoadedAtMs: Long = 0L

class MainActivity : ThemedActivity()
