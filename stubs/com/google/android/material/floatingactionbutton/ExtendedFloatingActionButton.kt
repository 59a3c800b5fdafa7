// Stand-in for Material's ExtendedFloatingActionButton: a View with start (z) and end (A) padding.
package com.google.android.material.floatingactionbutton

import android.content.Context
import android.view.View

class ExtendedFloatingActionButton(context: Context) : View(context) {
  @JvmField var collapsedPadding = 0
  @JvmField var z = 0
  @JvmField var A = 0
}
