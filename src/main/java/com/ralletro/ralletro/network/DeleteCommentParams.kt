/*
 * Holds the arguments for deleting a comment; the comment and user ids are strings here, not Long.
 */
package com.ralletro.ralletro.network

data class DeleteCommentParams(val comment_id: String,
                               val user_id:    String,
                               val user_hash:  String)
