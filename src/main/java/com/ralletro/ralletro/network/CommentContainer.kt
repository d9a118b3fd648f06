/*
 * Wraps a single comment so that replies can be keyed in a map.
 */
package com.ralletro.ralletro.network

data class CommentContainer(val comment: CommentDetail)
