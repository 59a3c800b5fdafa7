// Stand-in for Expo's UnsafeAllocator: c allocates a class without running a constructor (Objenesis).
package expo.modules.kotlin.allocators

import org.objenesis.ObjenesisStd

interface UnsafeAllocator<T> {
  fun newInstance(): T

  companion object {
    @JvmStatic
    fun c(type: Class<*>): Any? = ObjenesisStd().newInstance(type)
  }
}
