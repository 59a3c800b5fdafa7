// Stand-in for Material's SwipeDismissBehavior: direction (d), the dismiss check and listener.
package com.google.android.material.behavior

import android.view.View

open class SwipeDismissBehavior<V : View> {
  @JvmField var d = 0
  @JvmField var listener: OnDismissListener? = null

  open fun canSwipeDismissView(view: View): Boolean = true

  fun interface OnDismissListener {
    fun onDismiss(view: View)
  }
}
