/*
 * Groups optional filter details by name; each defaults to null, so unset ones can be omitted at
 * construction.
 */
package com.ralletro.ralletro.network

data class FilterObjects(
    val cat_main: FilterObjectDetail<String>? = null,
    val cat_sub: FilterObjectDetail<String>? = null,
    val voice: FilterObjectDetail<String>? = null,
    val sound: FilterObjectDetail<String>? = null,
    val subs: FilterObjectDetail<String>? = null,
    val imdb_rating: FilterObjectDetail<Int>? = null,
    val year: FilterObjectDetail<String>? = null,
    val quality: FilterObjectDetail<String>? = null,
    val country: FilterObjectDetail<String>? = null,
    val search: FilterObjectDetail<String>? = null
)
