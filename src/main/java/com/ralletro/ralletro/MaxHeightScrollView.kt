/*
 * ScrollView that never grows taller than about three quarters of the display.
 */
package com.ralletro.ralletro

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView

/**
 * Scroll view whose height is capped at 74% of the screen height.
 */
class MaxHeightScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxHeight = (resources.displayMetrics.heightPixels * 0.74f).toInt()
        // AT_MOST replaces the parent's height spec: on a 2000 px display the view may shrink but
        // never exceeds 1480 px.
        val newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }

}
