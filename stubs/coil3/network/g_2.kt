// Stand-in for an obfuscated logger: n logs an error with its throwable, k a formatted debug line.
package coil3.network

import android.util.Log

object g_2 {
  @JvmStatic
  fun n(tag: String, message: String, error: Throwable) {
    Log.e(tag, message, error)
  }

  @JvmStatic
  fun k(tag: String, format: String, arg: Any?) {
    Log.d(tag, String.format(format, arg))
  }
}
