// Stand-in for react-native-screens' ScreensShadowNode: g hands the node its UI block's manager.
package com.swmansion.rnscreens

import com.facebook.react.uimanager.t_2

class ScreensShadowNode {
  @JvmField var manager: t_2? = null

  companion object {
    @JvmStatic
    fun g(node: ScreensShadowNode, manager: t_2) {
      node.manager = manager
    }
  }
}
