/*
 * Outline provider that gives a view an oval outline filling its current bounds.
 */
package com.ralletro.ralletro

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class CircleOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(v: View, o: Outline) { o.setOval(0, 0, v.width, v.height) }
}
