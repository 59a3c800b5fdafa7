// Stand-in for Material's NavigationRailView: inset flags h (top), i (bottom), j (start).
package com.google.android.material.navigationrail

import android.content.Context
import android.view.View

class NavigationRailView(context: Context) : View(context) {
  @JvmField var h: Boolean? = null
  @JvmField var i: Boolean? = null
  @JvmField var j: Boolean? = null
}
