// Stand-in for React Native's ReactInstance (no JS engine): the source URL (a.b) and last script.
package com.facebook.react.runtime

import android.content.res.AssetManager
import java.io.File
import java.util.concurrent.atomic.AtomicReference

class ReactInstance {
  class Source {
    @JvmField val b = AtomicReference<String?>()
  }

  @JvmField val a = Source()
  @JvmField var script: String? = null

  companion object {
    @JvmStatic
    fun b(instance: ReactInstance, assets: AssetManager, url: String) {
      instance.script = assets.open(url.removePrefix("assets://")).reader().use { it.readText() }
    }

    @JvmStatic
    fun c(instance: ReactInstance, file: String, url: String) {
      instance.script = File(file).readText()
    }
  }
}
