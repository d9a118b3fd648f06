/*
 * Reply wrapper holding exactly one required SaveProgressResult and no error field.
 */
package com.ralletro.ralletro.network

data class SaveProgressResponse(
    val result: SaveProgressResult
)
