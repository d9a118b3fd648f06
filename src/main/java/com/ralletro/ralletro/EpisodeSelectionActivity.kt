/*
 * Defines a file-private string constant named TAG for this file.
 */
package com.ralletro.ralletro

private const val TAG = "EpisodeSelection"
