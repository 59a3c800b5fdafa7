// Stand-in for react-native-screens' SearchBarView: i closes it, true when it was open.
package com.swmansion.rnscreens

class SearchBarView {
  @JvmField var open = true

  companion object {
    @JvmStatic
    fun i(view: SearchBarView): Boolean = view.open.also { view.open = false }
  }
}
