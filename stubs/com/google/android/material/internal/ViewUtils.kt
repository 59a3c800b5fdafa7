// Stand-in for Material's internal ViewUtils: the insets listener, the relative padding and RTL.
package com.google.android.material.internal

import android.view.View
import androidx.core.view.WindowInsetsCompat

object ViewUtils {
  interface OnApplyWindowInsetsListener {
    fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat, initialPadding: RelativePadding): WindowInsetsCompat
  }

  class RelativePadding(@JvmField var start: Int, @JvmField var top: Int, @JvmField var end: Int, @JvmField var bottom: Int)

  @JvmStatic
  fun isLayoutRtl(view: View): Boolean = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
