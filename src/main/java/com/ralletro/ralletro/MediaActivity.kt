/*
 * Converts dp to whole pixels with the system density, truncating the result: 10 at density 2.75
 * gives 27.
 */
package com.ralletro.ralletro

import android.content.res.Resources

private fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
