// Stand-in for Material's BottomSheetDragHandleView: b() toggles the sheet.
package com.google.android.material.bottomsheet

import android.content.Context
import android.view.View

class BottomSheetDragHandleView(context: Context) : View(context) {
  @JvmField var expanded = false

  fun b(): Boolean {
    expanded = !expanded
    return true
  }
}
