/*
 * Measures a FrameLayout whose height follows its width at a 3:2 height-to-width ratio, but only
 * when the parent fixes the width; any other width mode passes the original specs straight
 * through.
 */
package com.ralletro.ralletro

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A frame with a 2:3 portrait aspect ratio (width:height = 2:3): when its width is exact,
 * its height is 3/2 of that width. Otherwise it measures like a plain FrameLayout.
 */
class PosterRatioLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && w > 0) {
            // 2:3 (w:h) portrait ratio — height = width * 3/2.
            val h = (w * 3f / 2f).toInt()
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
