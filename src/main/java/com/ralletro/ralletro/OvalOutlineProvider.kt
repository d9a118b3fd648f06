/*
 * Gives views an oval outline, recomputed from their current size whenever the outline is
 * requested.
 */
package com.ralletro.ralletro

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Outlines the view as an oval filling its bounds.
 */
internal class OvalOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(v: View, o: Outline) { o.setOval(0, 0, v.width, v.height) }
}
