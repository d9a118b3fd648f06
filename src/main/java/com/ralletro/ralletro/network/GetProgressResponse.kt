/*
 * Outer progress reply holding one required result object.
 */
package com.ralletro.ralletro.network

data class GetProgressResponse(
    val result: GetProgressResult
)
