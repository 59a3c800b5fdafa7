// Stand-in for Material's SwipeDismissBehavior: the swipe direction (d) and whether a view may go.
package com.google.android.material.behavior

import android.view.View

open class SwipeDismissBehavior<V : View> {
  @JvmField var d = 0

  open fun canSwipeDismissView(view: View): Boolean = true
}
