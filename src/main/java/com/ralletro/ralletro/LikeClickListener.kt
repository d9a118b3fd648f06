/*
 * Forwards a MovieFullDetails to the activity's handleFavoriteListAction by delegating Function1
 * to that bound method reference.
 */
package com.ralletro.ralletro

import com.ralletro.ralletro.network.MovieFullDetails

internal class LikeClickListener(private val activity: MovieDetailsActivity)
    : Function1<MovieFullDetails, Unit> by
    activity::handleFavoriteListAction
