// Stand-in for an obfuscated metrics builder: namespace b, window c, sources d, global e.
package com.google.firebase.messaging

class t_2(marker: Char, size: Int) {
  @JvmField var b: String? = null
  @JvmField var c: Any? = null
  @JvmField var d: MutableList<Any?>? = null
  @JvmField var e: Any? = null
}
