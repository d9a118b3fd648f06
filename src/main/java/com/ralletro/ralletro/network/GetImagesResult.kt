/*
 * Images result whose data list is nullable, so callers must treat null apart from an empty list.
 */
package com.ralletro.ralletro.network

data class GetImagesResult(
    val success: Boolean,
    val data: List<ImageItem>?
)
