/*
 * Images response; unlike GetHomeDataResponse, hash sits beside result and defaults to null when
 * absent.
 */
package com.ralletro.ralletro.network

data class GetImagesResponse(
    val result: GetImagesResult,
    val hash: HashInfo? = null
)
