/*
 * One cast entry from the API; every field is nullable, so callers must handle absent values.
 */
package com.ralletro.ralletro.network

data class CastMember(
    val id: Long?,
    val character: String?,
    val name: String?,
    val image: String?
)
