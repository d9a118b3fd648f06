/*
 * Holds small and large image strings, and either one may be null.
 */
package com.ralletro.ralletro.network

data class ImageItem(
    val small: String?,
    val large: String?
)
