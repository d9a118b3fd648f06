/*
 * Top-level getFilterData reply, wrapping a single non-nullable result object.
 */
package com.ralletro.ralletro.network

data class GetFilterDataResponse(
    val result: GetFilterDataResult
)
