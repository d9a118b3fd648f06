/*
 * Defines a file-private logcat tag for this file's logging.
 */
package com.ralletro.ralletro

private const val TAG = "MyCollectionsPage"
