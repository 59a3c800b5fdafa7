// Stand-in for react-native-screens' CustomSearchView: m closes it, true when it was open.
package com.swmansion.rnscreens

class CustomSearchView {
  @JvmField var open = true

  companion object {
    @JvmStatic
    fun m(view: CustomSearchView): Boolean = view.open.also { view.open = false }
  }
}
