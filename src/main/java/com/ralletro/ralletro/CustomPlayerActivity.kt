/*
 * Declares a file-private log tag and timing constants for saving progress.
 */
package com.ralletro.ralletro

private const val TAG = "CustomPlayerActivity"
private const val SAVE_PROGRESS_INTERVAL_MS = 60_000L  // Save every 60 seconds
private const val SAVE_DEBOUNCE_DELAY_MS = 500L        // Debounce rapid saves
