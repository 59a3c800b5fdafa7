// Stand-in for Fresco's AnimatedFactoryV2Impl: its bitmap factory (a), its renderer flag (k) and the
// decoder it keeps once made (e).
package com.facebook.fresco.animation.factory

import decoders.AnimatedDecoder

class AnimatedFactoryV2Impl(@JvmField val a: Any?, @JvmField val k: Boolean) {
  @JvmField var e: AnimatedDecoder? = null
}
