/*
 * Describes one crew credit; every field is nullable.
 */
package com.ralletro.ralletro.network

data class CrewMember(
    val id: Long?,
    val job: String?,
    val name: String?,
    val image: String?
)
