// Stand-in for Fresco's AnimatedFactoryV2Impl: a, k passed on; e the decoder it keeps.
package com.facebook.fresco.animation.factory

import decoders.AnimatedDecoder

class AnimatedFactoryV2Impl(@JvmField val a: Any?, @JvmField val k: Boolean) {
  @JvmField var e: AnimatedDecoder? = null
}
