/*
 * Selects which row layout and holder StreamAdapter uses.
 */
package com.ralletro.ralletro

enum class StreamType {
    MOVIE,
    EPISODE
}
