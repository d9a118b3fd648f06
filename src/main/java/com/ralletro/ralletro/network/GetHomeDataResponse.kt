/*
 * Response wrapper whose only field is a non-null GetHomeDataResult, which carries the hash.
 */
package com.ralletro.ralletro.network

data class GetHomeDataResponse(
    val result: GetHomeDataResult
)
