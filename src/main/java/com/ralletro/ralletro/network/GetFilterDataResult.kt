/*
 * Carries a success flag and a filter data container that may be null.
 */
package com.ralletro.ralletro.network

data class GetFilterDataResult(
    val success: Boolean,
    val data: FilterDataContainer?
)
