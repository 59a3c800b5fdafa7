// Stand-in for an obfuscated AppMetrica component: a(it) marks its activation wait finished.
package io.appmetrica.analytics.impl

class e6_2 {
  @JvmField var waitFinished = false

  companion object {
    @JvmStatic
    fun a(component: e6_2) {
      component.waitFinished = true
    }
  }
}
